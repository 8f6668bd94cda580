// Stand-in for Minecraft's Registries (GuardFix test host): the registry keys GuardFix names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

public final class Registries {
    /** CREATIVE_MODE_TAB. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ =
            ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));

    private Registries() {
    }
}
