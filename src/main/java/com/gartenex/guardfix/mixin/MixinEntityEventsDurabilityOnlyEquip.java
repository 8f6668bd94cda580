package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.EquipChangeUtil;
import com.gartenex.guardfix.GuardFixConfig;

import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.events.EntityEvents;

/**
 * Skips Epic Fight's equipment change handler when the change is only a durability change
 * of the same item, so the held-item update does not cancel a held guard.
 *
 * <p>Active only while {@link GuardFixConfig#IGNORE_DURABILITY_ONLY_EQUIP_CHANGE} is on;
 * what counts as durability-only is decided by
 * {@link com.gartenex.guardfix.EquipChangeUtil#durabilityOnly}.
 */
@Mixin(value = EntityEvents.class, remap = false)
public abstract class MixinEntityEventsDurabilityOnlyEquip {

    /**
     * require = 0 lets this hook apply zero times if equipChangeEvent is not found, and Epic
     * Fight's handler then runs unchanged. cancellable is needed for ci.cancel below.
     */
    @Inject(
            method = "equipChangeEvent",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void guardfix$ignoreDurabilityOnly(
            LivingEquipmentChangeEvent event, CallbackInfo ci) {
        try {
            // The config value is read on every event, so switching it takes effect on the next
            // equipment change.
            if (!GuardFixConfig.IGNORE_DURABILITY_ONLY_EQUIP_CHANGE.get()) {
                return;
            }
            if (!EquipChangeUtil.durabilityOnly(event.getFrom(), event.getTo())) {
                return;
            }
            // Cancelling at HEAD skips all of Epic Fight's handler for this event, not only the
            // part that would drop the guard.
            ci.cancel();
            if (DebugLog.enabled()) {
                // The key joins entity and slot, so each slot of each entity is tracked apart.
                DebugLog.logIfChanged(
                        "durabilityOnlyEquip:" + event.getEntity().m_20148_() + ":" + event.getSlot(),
                        String.valueOf(event.getTo().m_41773_()),
                        "[guardfix][guard] equipment change of {} in {} is only its durability ({} -> {}): "
                                + "Epic Fight's held-item update (which would cancel a held guard) skipped",
                        ForgeRegistries.ITEMS.getKey(event.getTo().m_41720_()),
                        event.getSlot(),
                        event.getFrom().m_41773_(), event.getTo().m_41773_());
            }
        } catch (Throwable t) {
            // Whatever breaks here leaves Epic Fight's own handler running.
            DebugLog.log(
                    "[guardfix][guard] durability-only equipment filter failed, "
                            + "Epic Fight's own handler runs: {}",
                    t);
        }
    }
}
