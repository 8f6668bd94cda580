// Stand-in for Minecraft's ServerPlayer (GuardFix test host): a player on the server with its packet
// listener; hurt refuses player attacks while the server has PvP off.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.m_7639_() instanceof Player && !server.m_129799_()) {
            return false;
        }
        return super.hurt(source, amount);
    }

    public boolean isSprinting() {
        return m_20142_();
    }

    /** Host: a command source for this player; its feedback is recorded (and printed with the player's name). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(m_36316_().getName(), this, server);
    }
}
