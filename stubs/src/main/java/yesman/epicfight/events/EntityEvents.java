// Stand-in for Epic Fight's EntityEvents (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.events;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Epic Fight's Forge-bus handlers (the host registers this class on MinecraftForge.EVENT_BUS). */
public final class EntityEvents {
    private EntityEvents() {
    }

    /** A changed hand item ends the skill the player holds (e.g. a held guard). */
    @SubscribeEvent
    public static void equipChangeEvent(LivingEquipmentChangeEvent event) {
        if ((event.getSlot() == EquipmentSlot.MAINHAND || event.getSlot() == EquipmentSlot.OFFHAND)
                && EpicFightCapabilities.getEntityPatch(event.getEntity()) instanceof PlayerPatch<?> playerpatch) {
            playerpatch.resetHolding();
        }
    }

    /** Ticks each player's patch (skills, animator) at the end of its tick, on its own side. */
    @SubscribeEvent
    public static void playerTickEvent(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END
                && EpicFightCapabilities.getEntityPatch(event.player) instanceof PlayerPatch<?> playerpatch) {
            playerpatch.tick();
        }
    }
}
