/*
 * Adds a logging hook to the Torment passive skill that runs after each updateContainer call on
 * whichever side the container is updated. It writes one DebugLog line with the executor's name,
 * the slot, both held items, the Epic Fight mode flag and six charge-related values from the
 * container's skill data. The hook only reads these values and passes them to DebugLog.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import reascer.wom.skill.WOMSkillDataKeys;
import reascer.wom.skill.weaponpassive.TormentPassiveSkill;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;

/**
 * Diagnostic for Torment gauge state across client/server.
 *
 * Logs one line at the end of every updateContainer call of Torment's
 * passive, with the held items and the charge-related skill data.
 */
@Mixin(value = TormentPassiveSkill.class, remap = false)
public abstract class MixinTormentGaugeDiagnostic {

    /**
     * TAIL places the hook after the body of updateContainer, so the logged values are those left
     * by that update rather than the ones it started from; an early return inside the method would
     * skip the hook.
     */
    @Inject(method = "updateContainer", at = @At("TAIL"))
    private void guardfix$logGaugeState(SkillContainer container, CallbackInfo ci) {
        SkillDataManager dm = container.getDataManager();
        Player player = container.getExecutor().getOriginal();
        // The side label comes from isLogicalClient, so lines written by client and server code in
        // one log can be told apart: true prints CLIENT, false prints SERVER.
        boolean client = container.getExecutor().isLogicalClient();
        // The offhand item comes from GuardFixUtil.getRawOffhandItem instead of the player's own
        // accessor, and the twelve placeholders are filled in order by the twelve arguments that
        // follow.
        DebugLog.log("[TormentGauge] side={} player={} slot={} mainHand={} offHand={} epicFightMode={} charging={} " +
                        "chargingTime={} savedCharge={} chargedAttack={} holdingRmb={} moveSpeed={}",
                client ? "CLIENT" : "SERVER",
                player.m_7755_().getString(),
                container.getSlot(),
                player.m_21205_().m_41720_(),
                GuardFixUtil.getRawOffhandItem(player).m_41720_(),
                container.getExecutor().isEpicFightMode(),
                dm.getDataValue(WOMSkillDataKeys.CHARGING.get()),
                dm.getDataValue(WOMSkillDataKeys.CHARGING_TIME.get()),
                dm.getDataValue(WOMSkillDataKeys.SAVED_CHARGE.get()),
                dm.getDataValue(WOMSkillDataKeys.CHARGED_ATTACK.get()),
                dm.getDataValue(WOMSkillDataKeys.HOLDING_RMB.get()),
                dm.getDataValue(WOMSkillDataKeys.MOVESPEED.get()));
    }
}
