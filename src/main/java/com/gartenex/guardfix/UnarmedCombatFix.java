/*
 * Watches unarmed basic attacks on the server and plays a fist attack animation itself when Epic
 * Fight has not started one within two ticks. Listeners are attached to each player's Epic Fight
 * patch at login and respawn. The basic-attack listener schedules a delayed check, and the
 * animation-begin listener stamps the tick at which any fist attack animation starts. The delayed
 * check calls forcePunch only when no stamp is at or after the attack tick. Per-player combo and
 * stamp maps are cleared at logout.
 */
package com.gartenex.guardfix;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Forces a fist attack animation when an unarmed basic attack does not start one on its own.
 */
public final class UnarmedCombatFix {

    /**
     * Fixed IDs let the remove-then-add at login (and respawn) replace an earlier registration
     * rather than stack a second listener.
     */
    private static final UUID BASIC_ATTACK_LISTENER_ID = UUID.fromString("a3c1e9d2-5b7f-4a1e-9c3d-6f8b2a4e7c19");
    private static final UUID ANIMATION_BEGIN_LISTENER_ID = UUID.fromString("b4d2fae3-6c80-4b2f-ad4e-7a9c3b5f8d2a");

    /**
     * Two ticks give the native attack path time to begin its animation and stamp the tick before
     * the fallback decides.
     */
    private static final int LAUNCH_DELAY_TICKS = 2;
    /**
     * A forced combo punch more than 20 ticks after the previous one restarts at the first fist
     * swing.
     */
    private static final int COMBO_RESET_TICKS = 20;

    private static final Map<UUID, Integer> COMBO_COUNTER = new HashMap<>();
    private static final Map<UUID, Long> LAST_COMBO_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_NATIVE_SUCCESS_TICK = new HashMap<>();

    /**
     * Built on the first lookup and kept for later ones. It holds Epic Fight's five fist
     * animations plus any epicfightx counterparts found by reflection.
     */
    private static Set<StaticAnimation> fistAnimations = null;

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (patch == null) return;
        var listener = patch.getEventListener();

        listener.removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, BASIC_ATTACK_LISTENER_ID);
        listener.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, BASIC_ATTACK_LISTENER_ID,
                basicAttackEvent -> {
                    ServerPlayerPatch attackerPatch = (ServerPlayerPatch) basicAttackEvent.getPlayerPatch();
                    ServerPlayer attackerPlayer = attackerPatch.getOriginal();
                    if (!attackerPlayer.m_21205_().m_41619_()) return;
                    if (basicAttackEvent.isCanceled()) return;

                    UUID attackerUUID = attackerPlayer.m_20148_();
                    // The attack tick is captured now so the delayed task can tell whether a
                    // native animation began on or after it.
                    long attemptTick = attackerPlayer.m_9236_().m_46467_();
                    DelayedTaskScheduler.schedule(LAUNCH_DELAY_TICKS, () -> {
                        // Both conditions are checked again because the player's state may have
                        // changed during the delay.
                        if (!attackerPlayer.m_6084_() || !attackerPlayer.m_21205_().m_41619_()) return;
                        Long nativeSuccess = LAST_NATIVE_SUCCESS_TICK.get(attackerUUID);
                        // A stamp at or after the attack tick means Epic Fight played its own fist
                        // animation, so nothing is forced.
                        if (nativeSuccess != null && nativeSuccess >= attemptTick) return;
                        forcePunch(attackerPlayer, attackerPatch, attackerUUID, attackerPlayer.m_9236_().m_46467_());
                    });
                });

        listener.removeListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, ANIMATION_BEGIN_LISTENER_ID);
        listener.addEventListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, ANIMATION_BEGIN_LISTENER_ID,
                animEvent -> {
                    PlayerPatch<?> animPatch = animEvent.getPlayerPatch();
                    if (!(animPatch.getOriginal() instanceof ServerPlayer p)) return;
                    if (!p.m_21205_().m_41619_()) return;
                    if (!isFistAttackAnimation(animEvent.getAnimation())) return;
                    // Records the tick at which a fist attack animation began for an unarmed
                    // server player; the delayed basic-attack check reads it.
                    LAST_NATIVE_SUCCESS_TICK.put(p.m_20148_(), p.m_9236_().m_46467_());
                });
    }

    /** A respawn makes a new player entity with a new patch, which needs the listeners too. */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Reuses the login registration; the fixed listener IDs keep listeners from stacking on a
        // patch that already has them.
        onPlayerLogin(new PlayerEvent.PlayerLoggedInEvent(event.getEntity()));
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        COMBO_COUNTER.remove(uuid);
        LAST_COMBO_TICK.remove(uuid);
        LAST_NATIVE_SUCCESS_TICK.remove(uuid);
    }

    /**
     * Tests membership against the fist animations. When the epicfightx class is missing, the set
     * holds only Epic Fight's entries.
     */
    private static boolean isFistAttackAnimation(StaticAnimation anim) {
        if (fistAnimations == null) {
            fistAnimations = new HashSet<>();
            fistAnimations.add(Animations.FIST_AUTO1.get());
            fistAnimations.add(Animations.FIST_AUTO2.get());
            fistAnimations.add(Animations.FIST_AUTO3.get());
            fistAnimations.add(Animations.FIST_DASH.get());
            fistAnimations.add(Animations.FIST_AIR_SLASH.get());
            // also detect epicfightx animations
            for (String fieldName : new String[]{"FIST_AUTO1", "FIST_AUTO2", "FIST_AUTO3", "FIST_DASH", "FIST_AIR_SLASH"}) {
                StaticAnimation resolved = resolveEpicfightxAnimation(fieldName);
                if (resolved != null) fistAnimations.add(resolved);
            }
        }
        return fistAnimations.contains(anim);
    }

    @SuppressWarnings("unchecked")
    private static StaticAnimation resolveEpicfightxAnimation(String fieldName) {
        try {
            Class<?> animationsX = Class.forName("com.asanginxst.epicfightx.gameassets.animations.AnimationsX");
            Field field = animationsX.getField(fieldName);
            Object value = field.get(null);
            if (!(value instanceof AnimationManager.AnimationAccessor<?> accessor)) return null;
            return ((AnimationManager.AnimationAccessor<? extends StaticAnimation>) accessor).get();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private static void forcePunch(ServerPlayer player, ServerPlayerPatch patch, UUID uuid, long now) {
        // Falling needs both flag checks to fail and a motion value of -0.05 or lower, so a value
        // such as -0.01 does not count.
        boolean falling = !player.m_20096_() && !player.m_20069_()
                && player.m_20184_().f_82480_ <= -0.05;

        AnimationManager.AnimationAccessor<? extends StaticAnimation> anim;
        String label;

        // Dash takes precedence over air, and neither one touches the combo counter or its
        // timestamp.
        if (player.m_20142_()) {
            anim = Animations.FIST_DASH;
            label = "dash";
        } else if (falling) {
            anim = Animations.FIST_AIR_SLASH;
            label = "air";
        } else {
            long lastComboTick = LAST_COMBO_TICK.getOrDefault(uuid, Long.MIN_VALUE);
            // Example: punches at ticks 100, 110 and 115 give combo 0, 1 and 2 (AUTO1, AUTO2,
            // AUTO3), and the counter wraps to 0. A punch at tick 140 comes 25 ticks after 115,
            // which is over the limit, so it restarts at AUTO1. With no earlier entry, the
            // counter's default gives combo 0.
            int combo = (now - lastComboTick > COMBO_RESET_TICKS)
                    ? 0 : COMBO_COUNTER.getOrDefault(uuid, 0);
            anim = switch (combo) {
                case 1 -> Animations.FIST_AUTO2;
                case 2 -> Animations.FIST_AUTO3;
                default -> Animations.FIST_AUTO1;
            };
            COMBO_COUNTER.put(uuid, (combo + 1) % 3);
            LAST_COMBO_TICK.put(uuid, now);
            label = "combo" + combo;
        }

        patch.playAnimationSynchronized(anim, 0.1f);
        DebugLog.log("[UnarmedCombatFix] forced FIST {} for {} (native path failed)", label, player.m_36316_().getName());
    }
}
