/*
 * Checks the debug log and the animator trace by their files under the game directory. Each test
 * writes a unique begin marker, runs an action, writes an end marker, then reads only the text
 * between the markers. The file is polled because another thread writes it. Exact lines are
 * matched or counted to show what is logged, what is logged once, and what stays out while a flag
 * is off or the entity is not the local player. Config set through TestHost is restored after each
 * test.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import reascer.wom.skill.weaponinnate.TrueBerserkSkill;
import reascer.wom.skill.weaponpassive.TormentPassiveSkill;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class DiagnosticsTest {
    @AfterEach
    void putConfigBack() {
        TestHost.restoreConfig();
    }

    /** Runs the action between two marker lines and returns what the file got in between (the writer thread is polled). */
    private static String logged(String file, Consumer<String> mark, Runnable action) throws Exception {
        // A fresh UUID per call stops markers left in the same file by earlier runs or tests from
        // matching.
        String id = UUID.randomUUID().toString();
        mark.accept("t6-begin " + id);
        action.run();
        mark.accept("t6-end " + id);
        Path path = FMLPaths.GAMEDIR.get().resolve(file);
        // Polls up to 100 times at 50 ms, about five seconds, until the end marker reaches the
        // file. A file that does not exist yet reads as empty.
        for (int i = 0; i < 100; i++) {
            String text = Files.exists(path) ? Files.readString(path) : "";
            if (text.contains("t6-end " + id)) {
                // The returned text starts at the begin marker and stops just before the end
                // marker.
                return text.substring(text.indexOf("t6-begin " + id), text.indexOf("t6-end " + id));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no end marker in " + path);
    }

    private static String debugLogged(Runnable action) throws Exception {
        // The flag must be on before logged writes its begin marker through DebugLog.log, which
        // drops lines while off.
        TestHost.set(GuardFixConfig.DEBUG_LOGGING_ENABLED, true);
        return logged("guardfix-debug.log", DebugLog::log, action);
    }

    // The debug log goes to guardfix-debug.log and the game log only while on; logIfChanged repeats on change only.
    @Test
    void debugLogOnlyWhileOnAndLogIfChangedOnChange() throws Exception {
        TestHost.boot("Alice");
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // The game-log side is checked through System.err, captured here and restored in finally.
        System.setErr(new PrintStream(err, true));
        String text;
        try {
            text = debugLogged(() -> {
                // Switched off directly inside the action, so the two calls below meet the log off
                // and leave no line in either output.
                GuardFixConfig.DEBUG_LOGGING_ENABLED.set(false);
                DebugLog.log("t6 off {}", 1);
                // While off, logIfChanged returns before it records the value, so the first call
                // with 1 after the log is back on still logs.
                DebugLog.logIfChanged("t6key", 1, "t6 off-changed {}", 1);
                GuardFixConfig.DEBUG_LOGGING_ENABLED.set(true);
                // The sequence 1, 1, 2, 2, 1 logs only on a change: 1, then 2, then 1 again.
                for (int v : new int[] {1, 1, 2, 2, 1}) {
                    DebugLog.logIfChanged("t6key", v, "t6 value {}", v);
                }
            });
        } finally {
            System.setErr(oldErr);
        }
        // Cutting at "t6 " strips the timestamp prefix from each file line.
        List<String> lines = text.lines().filter(l -> l.contains("t6 ")).map(l -> l.substring(l.indexOf("t6 "))).toList();
        assertEquals(List.of("t6 value 1", "t6 value 2", "t6 value 1"), lines);
        assertTrue(err.toString().contains("t6 value 2"), err.toString());
        assertFalse(err.toString().contains("t6 off"));
    }

    // Emptying a filled offhand (server set, client copy, equipment event) and a breaking shield are logged with traces.
    @Test
    void offhandClearAndShieldShrinkDiagnostics() throws Exception {
        ServerPlayer alice = TestHost.boot("Alice").getPlayers().get(0);
        TestHost.swordAndShield(alice);
        Main.tick(1);
        ItemStack shield = alice.m_21206_();
        String text = debugLogged(() -> {
            alice.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            alice.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY); // already empty: no line
            Main.tick(1);
            alice.m_21205_().shrink(1); // not a shield: no line
            // Damaging the shield by 1000 breaks it, which the expected line shows as a shrink
            // from 1 to 0.
            shield.m_41622_(1000, alice, p -> { });
        });
        for (String line : List.of("[MixinOffhandClearStackTrace] Alice setItemSlot(OFFHAND, empty) called, current offhand=minecraft:shield",
                "[MixinNonNullListOffhandClearStackTrace] Alice Inventory.offhand.set(0, empty) called directly",
                "[MixinInventoryOffhandClearStackTrace] Alice Inventory.setItem(SLOT_OFFHAND, empty) called",
                "[OffhandClearDiagnostic] Alice offhand cleared: minecraft:shield -> empty (mainHand=minecraft:iron_sword)",
                "[MixinShieldShrinkStackTrace] ItemStack.shrink(1) called on a shield, count 1 -> 0\n    at ")) {
            // Pattern.quote is needed because the lines hold brackets and parentheses. Limit -1
            // keeps trailing pieces, so each line must appear exactly once.
            assertEquals(1, text.split(Pattern.quote(line), -1).length - 1, line + " in " + text);
        }
        // The shrink-trace tag must occur exactly twice in the window, so the sword's shrink added
        // none.
        assertEquals(2, text.split("MixinShieldShrinkStackTrace").length - 1, text);
    }

    // GUARD / innate key presses, Torment and True Berserk updates and toggles, and the client's join line.
    @Test
    void keySkillAndJoinDiagnostics() throws Exception {
        TestHost.boot("Alice");
        String text = debugLogged(() -> {
            // Booting again inside the action makes the client join while the log is on, so its
            // join line falls between the markers.
            ServerPlayer alice = Main.boot("Alice").getPlayers().get(0); // the client joins with the log on
            EpicFightKeyMappings.GUARD.setDown(true);
            EpicFightKeyMappings.GUARD.setDown(false);
            EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(true);
            // A plain jump mapping, whose setDown must produce no key-state line.
            new KeyMapping("key.jump", 2, "key.categories.movement").setDown(true);
            PlayerPatch<?> patch = EpicFightCapabilities.getServerPlayerPatch(alice);
            patch.getSkill(SkillSlots.WEAPON_PASSIVE).setSkill(new TormentPassiveSkill());
            SkillContainer berserk = patch.getSkill(SkillSlots.WEAPON_INNATE);
            berserk.setSkill(new TrueBerserkSkill());
            Main.tick(1);
            berserk.getSkill().executeOnServer(berserk, null);
            Main.tick(1);
        });
        assertTrue(text.contains("[guardfix][hold] ARMED CLIENT: SelectiveAnimation state-wipe guard=APPLIED"), text);
        assertTrue(text.contains("[GuardKeyStateDiagnostic] GUARD.setDown(true) called from:\n    at "), text);
        assertTrue(text.contains("[GuardKeyStateDiagnostic] GUARD.setDown(false) called from:"), text);
        assertTrue(text.contains("[InnateKeyStateDiagnostic] WEAPON_INNATE_SKILL.setDown(true) called from:"), text);
        // Exactly three key-state lines: the two GUARD presses and the innate press, none for
        // jump.
        assertEquals(3, text.split("KeyStateDiagnostic]").length - 1, text);
        // Two server Torment gauge lines across the two ticks of the action.
        assertEquals(2, text.split("\\[TormentGauge\\] side=SERVER player=Alice slot=WEAPON_PASSIVE").length - 1, text);
        assertTrue(text.contains("[TrueBerserkToggle] player=Alice wasActive=false -> will become true"), text);
        // Only one TrueBerserkState line across both ticks, and it is the one showing the state
        // after the toggle.
        assertEquals(1, text.split("\\[TrueBerserkState\\]").length - 1, text);
        assertTrue(text.contains("[TrueBerserkState] side=SERVER player=Alice isActivated=false active=true"), text);
    }

    // The animator trace logs the local player's snapshots, base-ended branch and layer calls, only while on.
    @Test
    void animatorTraceForLocalPlayerOnly() throws Exception {
        TestHost.boot("Alice");
        PlayerPatch<?> local = (PlayerPatch<?>) EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_);
        var offClip = clip("off", 0.2F, false);
        var mobClip = clip("mob", 0.2F, false);
        var mobArmClip = clip("mobarm", 0.1F, true);
        var onClip = clip("on", 0.2F, false);
        var armClip = clip("arm", 0.1F, true);
        LivingEntity mob = new LivingEntity(Minecraft.m_91087_().f_91074_.m_9236_());
        // Markers go through AnimTraceLog.log with 0 as its first argument, and the file read is
        // guardfix-animtrace.log.
        String text = logged("guardfix-animtrace.log", l -> AnimTraceLog.log(0, l), () -> {
            // The trace is off while the local player plays offClip, so t6:off must not appear.
            TestHost.set(GuardFixConfig.ANIMATOR_TRACE_LOGGING, false);
            local.getAnimator().playAnimation(offClip, 0F);
            Main.tick(8);
            TestHost.set(GuardFixConfig.ANIMATOR_TRACE_LOGGING, true);
            // The mob's animator is ticked by hand. Its clips must stay out even with the trace
            // on, because only the local player is traced.
            var mobPatch = EpicFightCapabilities.getEntityPatch(mob);
            mobPatch.getAnimator().playAnimation(mobClip, 0F);
            mobPatch.getAnimator().playAnimation(mobArmClip, 0F);
            for (int i = 0; i < 8; i++) {
                mobPatch.getAnimator().tick();
            }
            local.getAnimator().playAnimation(onClip, 0F);
            // armClip is composite, so it plays in HIGHEST while onClip plays in BASE. Within the
            // eight ticks below, the shorter arm clip ends and its layer goes off.
            local.getAnimator().playAnimation(armClip, 0F);
            Main.tick(8);
        });
        assertFalse(text.contains("t6:off") || text.contains("t6:mob"), text);
        assertTrue(text.contains("LAYER.play layer=BASE next=t6:on<StaticAnimation>"), text);
        assertTrue(text.contains("LAYER.play layer=HIGHEST next=t6:arm<StaticAnimation>"), text);
        assertTrue(text.contains("LAYER.off  layer=HIGHEST wasPlaying=t6:arm<StaticAnimation>"), text);
        assertTrue(text.contains("SNAPSHOT base=t6:on<StaticAnimation>"), text);
        // The base-ended branch must be logged exactly once in the window.
        assertEquals(1, text.split("FIRST-BRANCH").length - 1, text);
        assertTrue(text.contains("by: ") && !text.contains("guardfix$"), text); // our own frames stay out of the caller lists
    }

    private static AnimationManager.AnimationAccessor<StaticAnimation> clip(String name, float total, boolean composite) {
        // Registered under the t6 namespace so trace lines read t6:<name> for the asserts.
        // Composite clips go to the HIGHEST layer.
        StaticAnimation animation = new StaticAnimation(0F, 1F, total, false);
        return AnimationManager.register(new ResourceLocation("t6", name),
                composite ? animation.inCompositeLayer(Layer.Priority.HIGHEST) : animation);
    }
}
