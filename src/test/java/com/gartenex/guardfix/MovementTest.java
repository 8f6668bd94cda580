/*
 * Checks movement and animation fixes on a host driven tick by tick with Main.tick: Torment early
 * release, forced unarmed punches, a stuck server sprint flag, ParCool action reconciling and the
 * dash trace log. The patch and playing helpers read a player's Epic Fight server patch and the
 * animation it is playing. Tests change config through TestHost.set and advance an exact number of
 * ticks, so each tick count marks a timing boundary under test, with one assertion just before and
 * one just after it.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrex.parcool.common.action.impl.FastRun;
import com.alrex.parcool.common.capability.Parkourability;
import com.asanginxst.epicfightx.gameassets.animations.AnimationsX;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import reascer.wom.gameasset.WOMAnimations;
import reascer.wom.skill.WOMSkillDataKeys;
import reascer.wom.skill.weaponpassive.TormentPassiveSkill;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

class MovementTest {
    private static ServerPlayerPatch patch(ServerPlayer player) {
        return EpicFightCapabilities.getServerPlayerPatch(player);
    }

    private static AssetAccessor<?> playing(ServerPlayer player) {
        return patch(player).getAnimator().getPlayerFor(null).getRealAnimation();
    }

    // An early Torment release plays TORMENT_DASH with restoreTormentEarlyReleaseDash, else stops the charge.
    @Test
    void tormentEarlyReleaseDash() {
        // Each pass boots afresh, so state from the first pass cannot carry into the second.
        for (boolean restore : new boolean[] {true, false}) {
            ServerPlayer player = TestHost.boot("Alice").getPlayers().get(0);
            TestHost.set(GuardFixConfig.RESTORE_TORMENT_EARLY_RELEASE_DASH, restore);
            SkillContainer passive = patch(player).getSkill(SkillSlots.WEAPON_PASSIVE);
            passive.setSkill(new TormentPassiveSkill());
            // The button is held for 5 ticks and released, then one tick lets the passive react.
            passive.getDataManager().setData(WOMSkillDataKeys.HOLDING_RMB.get(), true);
            Main.tick(5);
            passive.getDataManager().setData(WOMSkillDataKeys.HOLDING_RMB.get(), false);
            Main.tick(1);
            AnimationPlayer animation = patch(player).getAnimator().getPlayerFor(null);
            assertEquals(restore ? WOMAnimations.TORMENT_DASH : WOMAnimations.TORMENT_CHARGE, animation.getRealAnimation());
            // With the fix on, the dash is still running; with it off, the charge stays but has
            // ended.
            assertEquals(!restore, animation.isEnd());
        }
    }

    /** An empty-handed basic attack that no native animation follows; returns what plays 3 ticks later. */
    private static AssetAccessor<?> punch(ServerPlayer player, int idleTicks) {
        // The idle ticks let a test span the combo reset: after 25 ticks the next punch starts
        // again at FIST_AUTO1.
        Main.tick(idleTicks);
        // Fires the basic attack event straight away, so no native animation plays and the fix
        // must force a punch.
        patch(player).getEventListener().triggerEvents(EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch(player)));
        Main.tick(3);
        return playing(player);
    }

    // Fist auto-attack motion (Epic Fight Extra's), forced fist combo / dash / air punch, logout reset.
    @Test
    void unarmedCombat() {
        MinecraftServer server = TestHost.boot("Carl");
        ServerPlayer player = server.getPlayers().get(0);
        // The auto-attack motions are Epic Fight Extra's, while the forced punches below use Epic
        // Fight's own Animations.
        assertEquals(List.of(AnimationsX.FIST_AUTO1, AnimationsX.FIST_AUTO2, AnimationsX.FIST_AUTO3, AnimationsX.FIST_DASH,
                AnimationsX.FIST_AIR_SLASH), CapabilityItem.getBasicAutoAttackMotion());
        // The native attack plays its fist animation, so no punch is forced over it.
        SkillContainer basic = patch(player).getSkill(SkillSlots.BASIC_ATTACK);
        basic.getSkill().executeOnServer(basic, null);
        Main.tick(3);
        assertEquals(AnimationsX.FIST_AUTO1, playing(player));

        // The fix is only expected to force punches after this login event has been posted.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        List<AssetAccessor<?>> punches = new ArrayList<>();
        punches.add(punch(player, 1));
        punches.add(punch(player, 1));
        player.m_6858_(true);
        punches.add(punch(player, 1));
        player.m_6858_(false);
        player.setOnGround(false);
        player.setDeltaMovement(new Vec3(0, -0.5, 0));
        punches.add(punch(player, 1));
        player.setOnGround(true);
        punches.add(punch(player, 1));
        punches.add(punch(player, 1));
        punches.add(punch(player, 1));
        punches.add(punch(player, 25));
        // Traced: AUTO1, AUTO2, a dash under m_6858_(true), an air slash while falling, then
        // AUTO3, so neither dash nor air punch advances the ground combo; AUTO1 and AUTO2 wrap
        // after three, and 25 idle ticks reset to AUTO1.
        assertEquals(List.of(Animations.FIST_AUTO1, Animations.FIST_AUTO2, Animations.FIST_DASH, Animations.FIST_AIR_SLASH,
                Animations.FIST_AUTO3, Animations.FIST_AUTO1, Animations.FIST_AUTO2, Animations.FIST_AUTO1), punches);

        server.removePlayer(player);
        // After logout and login the combo starts over at AUTO1.
        ServerPlayer again = server.addPlayer("Carl");
        assertEquals(Animations.FIST_AUTO1, punch(again, 1));
        // A respawn makes a new entity and patch; the fix goes on with them.
        assertEquals(Animations.FIST_AUTO2, punch(server.respawn(again), 1));
    }

    // A server sprint flag left on after the client's STOP is cleared (ending a stuck FastRun), with back-off.
    @Test
    void staleServerSprint() {
        ServerPlayer player = TestHost.boot("Alice").getPlayers().get(0);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        FastRun fastRun = Parkourability.get(player).get(FastRun.class);
        // The client flag goes on and one tick carries it to the server before FastRun starts.
        local.m_6858_(true);
        Main.tick(1);
        fastRun.start(player);
        local.m_6858_(false);
        Main.tick(3);
        // Three ticks after the client's flag goes off, the server flag and FastRun are still on;
        // the fourth tick clears both.
        assertTrue(player.m_20142_() && fastRun.isDoing());
        Main.tick(1);
        assertFalse(player.m_20142_() || fastRun.isDoing());

        // Forced on again right after the reset by something else: left alone for 100 ticks.
        player.m_6858_(true);
        // Still set 95 ticks after being forced on again, and cleared by 105.
        Main.tick(95);
        assertTrue(player.m_20142_());
        Main.tick(10);
        assertFalse(player.m_20142_());

        // With the fix off, the flag stays on.
        TestHost.set(GuardFixConfig.FIX_STALE_SERVER_SPRINT, false);
        player.m_6858_(true);
        Main.tick(10);
        assertTrue(player.m_20142_());
    }

    // The client's guardfix:parcool_state reports let the server end an action the client is not doing.
    @Test
    void parCoolReconcile() {
        MinecraftServer server = TestHost.boot("Alice");
        ServerPlayer player = server.getPlayers().get(0);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The server should stand down within this many ticks of the client's last report.
        TestHost.set(GuardFixConfig.RECONCILE_PARCOOL_TICKS, 10);
        FastRun fastRun = Parkourability.get(player).get(FastRun.class);
        FastRun clientFastRun = Parkourability.get(local).get(FastRun.class);
        clientFastRun.start(local);
        fastRun.start(player);
        // Both sides run FastRun, so after 12 ticks nothing is ended.
        Main.tick(12);
        assertTrue(fastRun.isDoing());
        clientFastRun.finish(local);
        // The client stopped; after 8 ticks the server still runs FastRun, and after 12 it has
        // ended, which brackets the 10-tick setting.
        Main.tick(8);
        assertTrue(fastRun.isDoing());
        Main.tick(4);
        assertFalse(fastRun.isDoing());

        // Another action count stands down until the 40-tick keepalive report arrives.
        GuardFixNetClient.send(2, 0L);
        fastRun.start(player);
        Main.tick(20);
        assertTrue(fastRun.isDoing());
        Main.tick(25);
        assertFalse(fastRun.isDoing());

        // No channel, no report: one older than 100 ticks stands down; the client sends once the channel is back.
        ResourceLocation channel = new ResourceLocation("guardfix", "parcool_state");
        // With the channel gone for 90 ticks, the last report is old; FastRun started afterwards
        // still runs 20 ticks later.
        server.removeChannel(channel);
        Main.tick(90);
        fastRun.start(player);
        Main.tick(20);
        assertTrue(fastRun.isDoing());
        server.addChannel(channel);
        // 12 ticks after the channel returns, FastRun has ended.
        Main.tick(12);
        assertFalse(fastRun.isDoing());
    }

    /**
     * Plays one scene: client flag on then off, server flag on, then idle, a fist attack and an
     * instant Torment charge; the idle animation is expected not to be traced.
     */
    private static void traceScene(String name, boolean trace) {
        ServerPlayer player = TestHost.boot(name).getPlayers().get(0);
        TestHost.set(GuardFixConfig.DASH_ATTACK_TRACE_LOGGING, trace);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_6858_(true);
        Main.tick(1);
        local.m_6858_(false);
        Main.tick(2);
        player.m_6858_(true);
        Main.tick(3);
        patch(player).playAnimationSynchronized(Animations.BIPED_IDLE, 0F);
        patch(player).playAnimationSynchronized(Animations.FIST_AUTO1, 0F);
        ((ServerAnimator) patch(player).getAnimator()).playAnimationInstantly(WOMAnimations.TORMENT_CHARGE);
    }

    // dashAttackTraceLogging writes sprint, client and server animation lines to guardfix-dashtrace.log.
    @Test
    void dashTrace() throws Exception {
        Path file = FMLPaths.GAMEDIR.get().resolve("guardfix-dashtrace.log");
        // Only bytes appended after this offset are read, so earlier runs' lines are ignored.
        int before = Files.exists(file) ? (int) Files.size(file) : 0;
        // Bob runs with tracing off, so no line may name him.
        traceScene("Bob", false);
        traceScene("Alice", true);
        String log = "";
        // Lines may land after traceScene returns, so it polls every 50 ms, up to 100 times, until
        // the last expected line appears.
        for (int i = 0; i < 100 && !log.contains("playAnimationInstantly"); i++) {
            Thread.sleep(50);
            // With no file, an array of length before gives a length of 0 and an empty string.
            byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : new byte[before];
            log = new String(bytes, before, bytes.length - before, StandardCharsets.UTF_8);
        }
        for (String line : List.of("CLIENT sprintFlag=true", "CLIENT sprintFlag=false", "SPRINT-FLAG ON  player=Alice",
                "SPRINT-FLAG OFF player=Alice", "STALE-SPRINT reset player=Alice",
                "ATTACK (replaces ", "via ServerAnimator.playAnimation animation=epicfight:biped/combat/fist_auto1 started for Alice",
                "ACTION (replaces ", "via ServerAnimator.playAnimationInstantly animation=wom:biped/skill/torment_charge started for Alice")) {
            assertTrue(log.contains(line), line);
        }
        assertFalse(log.contains("Bob") || log.contains("living/idle"), log);
    }
}
