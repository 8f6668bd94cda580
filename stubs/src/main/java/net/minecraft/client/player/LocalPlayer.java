// Stand-in for Minecraft's LocalPlayer (GuardFix test host): the client's own player; when its sprint flag
// changes during its tick it sends START/STOP_SPRINTING to the server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ClientPacketListener connection;
    private boolean wasSprinting;

    public LocalPlayer(Level level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    @Override
    public boolean m_7578_() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        boolean sprinting = m_20142_();
        if (sprinting != wasSprinting) {
            connection.m_104910_().send(new ServerboundPlayerCommandPacket(sprinting
                    ? ServerboundPlayerCommandPacket.Action.START_SPRINTING
                    : ServerboundPlayerCommandPacket.Action.STOP_SPRINTING));
            wasSprinting = sprinting;
        }
    }
}
