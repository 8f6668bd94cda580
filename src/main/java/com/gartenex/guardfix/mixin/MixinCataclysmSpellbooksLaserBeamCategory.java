/*
 * Swaps the MONSTER category read inside two static lambdas of the Cataclysm Spellbooks entity
 * registry for MISC.
 */
package com.gartenex.guardfix.mixin;

import net.minecraft.world.entity.MobCategory;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Registers the targeted Cataclysm Spellbooks entity types under MISC instead of MONSTER. */
@Pseudo
@Mixin(targets = "net.acetheeldritchking.cataclysm_spellbooks.registries.CSEntityRegistry", remap = false)
public abstract class MixinCataclysmSpellbooksLaserBeamCategory {

    @Redirect(
            method = {"lambda$static$11", "lambda$static$12"},
            at = @At(
                    value = "FIELD",
                    opcode = Opcodes.GETSTATIC,
                    target = "Lnet/minecraft/world/entity/MobCategory;MONSTER:Lnet/minecraft/world/entity/MobCategory;",
                    remap = false
            ),
            remap = false,
            require = 0
    )
    private static MobCategory guardfix$laserBeamIsAnEffectEntity() {
        return MobCategory.MISC;
    }
}
