/*
 * A Forge event listener that watches equipment changes on the OFFHAND slot. It logs each change
 * where the old stack does not pass m_41619_ but the new one does. The log line carries the
 * entity's name, the old item, the main-hand item and the stack trace of the thread that made the
 * change.
 */
package com.gartenex.guardfix;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class OffhandClearDiagnostic {

    @SubscribeEvent
    public void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Changes to every other equipment slot are ignored.
        if (event.getSlot() != EquipmentSlot.OFFHAND) return;
        if (!event.getFrom().m_41619_() && event.getTo().m_41619_()) {
            LivingEntity entity = event.getEntity();
            // Players are logged by their m_7755_ string, and any other living entity falls back
            // to its toString.
            String name = entity instanceof Player p ? p.m_7755_().getString() : entity.toString();
            StringBuilder stack = new StringBuilder();
            // The first frames are getStackTrace and this handler, and the callers that caused the
            // change follow them.
            for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
                stack.append("\n    at ").append(el);
            }
            DebugLog.log("[OffhandClearDiagnostic] {} offhand cleared: {} -> empty (mainHand={}){}",
                name,
                event.getFrom().m_41720_(),
                entity.m_21205_().m_41720_(),
                stack);
        }
    }
}
