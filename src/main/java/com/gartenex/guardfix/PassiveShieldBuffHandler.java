/*
 * Grants a hidden resistance effect to server players while they pass the eligibility checks, and
 * takes it back when they stop. On each end-phase player tick it compares fresh eligibility with a
 * shared set of UUIDs that marks who holds an effect granted here. It refreshes the short effect
 * before it runs out, and removes it only when the player goes from eligible to ineligible.
 */
package com.gartenex.guardfix;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class PassiveShieldBuffHandler {

    private static final int RESISTANCE_AMPLIFIER = 0;
    private static final int REFRESH_DURATION_TICKS = 100;
    private static final int REFRESH_THRESHOLD_TICKS = 40;

    /**
     * UUIDs of players given the effect here. Membership, not the effect itself, decides whether
     * removal runs, so a player outside this set never loses the effect through this handler.
     */
    private static final Set<UUID> WE_APPLIED_RESISTANCE = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase of a server-side player goes on, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Skip players without a shield in the raw offhand, unless our own resistance still needs cleaning up.
        if (!(GuardFixUtil.getRawOffhandItem(player).m_41720_() instanceof ShieldItem)
                && !WE_APPLIED_RESISTANCE.contains(player.m_20148_())) return;

        boolean eligible = GuardFixConfig.PASSIVE_SHIELD_BUFF_ENABLED.get()
                && !GuardFixUtil.isNonCombatTool(player.m_21205_())
                && EpicFightCapabilities.getServerPlayerPatchAsOptional(player)
                        .map(GuardFixUtil::isEligibleCombo)
                        .orElse(false);

        boolean wasEligible = WE_APPLIED_RESISTANCE.contains(player.m_20148_());
        // Logs only when eligibility changes, not on every tick.
        if (eligible != wasEligible) {
            DebugLog.log("[PassiveShieldBuffHandler] {} eligible={} (mainHand={}, offHand={})",
                    player.m_7755_().getString(), eligible,
                    player.m_21205_().m_41720_(), GuardFixUtil.getRawOffhandItem(player).m_41720_());
        }

        if (eligible) {
            WE_APPLIED_RESISTANCE.add(player.m_20148_());

            MobEffectInstance current = player.m_21124_(MobEffects.f_19606_);
            // With amplifier 0, a 100-tick duration and a 40-tick threshold, the effect is
            // reapplied about every 60 ticks. An effect at any other amplifier also triggers a
            // reapply.
            boolean needsRefresh = current == null
                    || current.m_19564_() != RESISTANCE_AMPLIFIER
                    || current.m_19557_() <= REFRESH_THRESHOLD_TICKS;

            if (needsRefresh) {
                // The effect is ambient, with particles and icon turned off.
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19606_,
                        REFRESH_DURATION_TICKS,
                        RESISTANCE_AMPLIFIER,
                        true, false, false));
            }
        } else if (WE_APPLIED_RESISTANCE.remove(player.m_20148_())) {
            MobEffectInstance current = player.m_21124_(MobEffects.f_19606_);
            // Removing only at amplifier 0 leaves a stronger effect from another source in place.
            if (current != null && current.m_19564_() == RESISTANCE_AMPLIFIER) {
                player.m_21195_(MobEffects.f_19606_);
            }
        }
    }
}
