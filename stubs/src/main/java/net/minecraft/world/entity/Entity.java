// Stand-in for Minecraft's Entity (GuardFix test host): id, level, position and velocity (moved by its
// velocity each tick, no collisions), on-ground, sprint, sneak, water and pose state.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround = true;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean inWater;
    private Pose pose = Pose.STANDING;

    public Entity(Level level) {
        this.level = level;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName. */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** getServer (null on the client). */
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** getX. */
    public double m_20185_() {
        return x;
    }

    /** getZ. */
    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** onGround. */
    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** isSprinting. */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting. */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isShiftKeyDown. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** isInWater. */
    public boolean m_20069_() {
        return inWater;
    }

    /** isSwimming. */
    public boolean m_6069_() {
        return pose == Pose.SWIMMING;
    }

    /** getPose. */
    public Pose m_20089_() {
        return pose;
    }

    /** getVehicle: nothing rides in this host. */
    public Entity m_20202_() {
        return null;
    }

    /** A plain entity takes no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /** One game tick: moves by the velocity (vertically only while airborne). */
    public void tick() {
        x += deltaMovement.f_82479_;
        z += deltaMovement.f_82481_;
        if (!onGround) {
            y += deltaMovement.f_82480_;
        }
    }
}
