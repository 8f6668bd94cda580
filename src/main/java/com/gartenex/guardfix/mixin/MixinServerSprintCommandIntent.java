/*
 * Records sprint start and stop commands from the client in DashAttackMovementTracker as they
 * reach the server's packet listener. The hook runs at the head of handlePlayerCommand without
 * cancelling, so normal command handling still follows.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DashAttackMovementTracker;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class MixinServerSprintCommandIntent {

    /**
     * The connection's ServerPlayer, shadowed so the hook can pass it to the tracker; when it is
     * null, nothing is recorded.
     */
    @Shadow
    public ServerPlayer f_9743_;

    /**
     * require = 0 lets the mixin apply even if handlePlayerCommand cannot be matched, in which
     * case nothing is recorded.
     */
    @Inject(method = "handlePlayerCommand", at = @At("HEAD"), require = 0)
    private void guardfix$recordSprintIntent(ServerboundPlayerCommandPacket packet, CallbackInfo ci) {
        // Only record when already running on the server thread
        if (this.f_9743_ == null
                || this.f_9743_.m_20194_() == null
                || !this.f_9743_.m_20194_().m_18695_()) {
            return;
        }

        // Only START_SPRINTING and STOP_SPRINTING are recorded, as true and false; every other
        // command action falls to the empty default.
        switch (packet.m_134320_()) {
            case START_SPRINTING -> DashAttackMovementTracker.recordClientSprintCommand(this.f_9743_, true);
            case STOP_SPRINTING -> DashAttackMovementTracker.recordClientSprintCommand(this.f_9743_, false);
            default -> {
            }
        }
    }
}
