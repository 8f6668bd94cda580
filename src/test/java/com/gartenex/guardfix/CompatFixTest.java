/*
 * Calls the add-on code that guardfix patches and asserts the patched result for each fix. Where a
 * fix has a GuardFixConfig flag, the test then turns it off and checks the old result. Tests that
 * need a world boot the host through alice(), and config set through TestHost is restored after
 * each test. Other shared state, such as the combat-preferred item list or System.err, is put back
 * by the test itself in a finally block.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import com.example.efpunchycompat.compat.EpicFightBridge;
import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.skill.weapon_innate.RuinsGreatSwordInnate;
import com.hm.efn.util.CullableUtil;
import com.merlin204.avalon.util.AvalonEventUtils;
import com.merlin204.sg.entity.super_golem.SGPatch;

import dev.tr7zw.entityculling.access.Cullable;

import net.acetheeldritchking.cataclysm_spellbooks.registries.CSEntityRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Add-on compat fixes. */
class CompatFixTest {
    @AfterEach
    void restoreConfig() {
        TestHost.restoreConfig();
    }

    private static ServerPlayer alice() {
        return TestHost.boot("Alice").getPlayers().get(0);
    }

    /**
     * Moves the golem to x and recomputes its motion, so each call measures the step from the
     * previous position.
     */
    private static LivingMotion golemAt(SGPatch<LivingEntity> golem, double x) {
        golem.getOriginal().setPos(x, 0, 0);
        golem.updateMotion(false);
        return golem.currentLivingMotion;
    }

    @Test
    void superGolemWalkHysteresis() {
        alice();
        SGPatch<LivingEntity> golem = new SGPatch<>(new LivingEntity(null));
        golemAt(golem, 0);
        assertEquals(LivingMotions.WALK, golemAt(golem, 0.1));  // 0.1 > start 0.05
        assertEquals(LivingMotions.WALK, golemAt(golem, 0.14)); // 0.04 > stop 0.03
        // The step from 0.14 to 0.16 is 0.02, below the stop threshold of 0.03, so the golem drops
        // to IDLE.
        assertEquals(LivingMotions.IDLE, golemAt(golem, 0.16));
        assertEquals(LivingMotions.IDLE, golemAt(golem, 0.2));  // 0.04 < start
        // With hysteresis off, a step of 0.1 (0.2 to 0.3, and 0.6 to 0.7) gives IDLE and a step of
        // 0.3 gives WALK, where the hysteresis walked on 0.1.
        TestHost.set(GuardFixConfig.SUPER_GOLEM_WALK_HYSTERESIS, false);
        assertEquals(LivingMotions.IDLE, golemAt(golem, 0.3));
        assertEquals(LivingMotions.WALK, golemAt(golem, 0.6));
        assertEquals(LivingMotions.IDLE, golemAt(golem, 0.7));
    }

    @Test
    void efPunchyMiningMissSparesCombatPreferredItemsInBattleMode() {
        alice().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TestHost.SWORD));
        Main.tick(1);
        LocalPlayerPatch patch = (LocalPlayerPatch) EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_);
        // With the sword in hand and not yet combat-preferred, the mining-miss shake scenario
        // applies.
        assertTrue(EpicFightBridge.isBlockMiningMissShakeScenario(patch));
        // The combat-preferred list is not set through TestHost, so the finally block removes the
        // sword whatever the asserts do.
        ClientConfig.combatPreferredItems.add(TestHost.SWORD);
        try {
            // Once the held item is combat-preferred, the fix makes the scenario false. Turning
            // the fix flag off brings back true.
            assertFalse(EpicFightBridge.isBlockMiningMissShakeScenario(patch));
            TestHost.set(GuardFixConfig.FIX_EFPUNCHY_COMPAT_BLOCKING_ATTACK, false);
            assertTrue(EpicFightBridge.isBlockMiningMissShakeScenario(patch));
        } finally {
            ClientConfig.combatPreferredItems.remove(TestHost.SWORD);
        }
    }

    @Test
    void cataclysmLaserBeamsAreMisc() {
        assertEquals(MobCategory.MISC, CSEntityRegistry.categoryOf("laser_beam"));
        assertEquals(MobCategory.MISC, CSEntityRegistry.categoryOf("abyssal_laser_beam"));
    }

    /**
     * A Cullable whose plain fields record each call, so the test can read back what CullableUtil
     * did to it.
     */
    static final class CullableMob extends LivingEntity implements Cullable {
        boolean culled;
        /**
         * Starts true so the test can see setAlwaysVisible clear it.
         */
        boolean outOfCamera = true;
        int timeouts;

        CullableMob() {
            super(null);
        }

        public boolean isCulled() {
            return culled;
        }

        public boolean isForcedVisible() {
            // Any recorded timeout counts as forced visible.
            return timeouts > 0;
        }

        public void setCulled(boolean culled) {
            this.culled = culled;
        }

        public void setTimeout() {
            timeouts++;
        }

        public void setOutOfCamera(boolean outOfCamera) {
            this.outOfCamera = outOfCamera;
        }
    }

    @Test
    void efnCullingHelpersUseOlderCullable() {
        CullableMob mob = new CullableMob();
        CullableUtil.setCulled(mob, true);
        assertTrue(CullableUtil.isCulled(mob));
        assertFalse(CullableUtil.isForcedVisible(mob));
        CullableUtil.setTimeout(mob);
        assertTrue(CullableUtil.isForcedVisible(mob));
        CullableUtil.setAlwaysVisible(mob);
        assertFalse(mob.culled || mob.outOfCamera);
        // Two timeouts: one from the explicit setTimeout and one from setAlwaysVisible, which also
        // cleared culled and outOfCamera.
        assertEquals(2, mob.timeouts);
    }

    @Test
    void avalonTrailStepIsClamped() {
        // The point count at spacing 0.001 is the reference the other spacings must match.
        int points = AvalonEventUtils.particleTrail(0.05F, 0.001F);
        // The 10-second limit is preemptive, so a trail that never advances on a zero, tiny,
        // negative or NaN step fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            for (float spacing : new float[] {0F, 0.0004F, -1F, Float.NaN}) {
                assertEquals(points, AvalonEventUtils.particleTrail(0.05F, spacing), "spacing " + spacing);
            }
        });
    }

    @Test
    void skillContainerInterpolatesFromTheValuesBeforeEachUpdate() throws ReflectiveOperationException {
        SkillContainer container = EpicFightCapabilities.getServerPlayerPatch(alice()).getSkill(SkillSlots.WEAPON_INNATE);
        container.setSkill(new Skill(Skill.Resource.COOLDOWN, 10F, 1));
        container.setResource(1F);
        // A cooldown skill with resource 1 is activated for 5. After one tick, the resource at
        // partial tick 0 must still read 1, the value from before the update.
        container.activate(5);
        Main.tick(1);
        assertEquals(1F, container.getResource(0F));
        // prevDuration is private and read by reflection. It must hold 5, the duration from before
        // the tick.
        var prevDuration = SkillContainer.class.getDeclaredField("prevDuration");
        prevDuration.setAccessible(true);
        assertEquals(5, prevDuration.getInt(container));
    }

    @Test
    void unregisteredSkillDataWriteIsSkippedAndWarnedOnce() {
        SkillContainer container = EpicFightCapabilities.getServerPlayerPatch(alice()).getSkill(SkillSlots.WEAPON_INNATE);
        container.setSkill(new RuinsGreatSwordInnate());
        SkillDataManager data = container.getDataManager();
        SkillDataKey<Float> unregistered = SkillDataKeys.create("compat_test_unregistered", 0F).get();
        // The warning is caught from System.err, which is swapped for a buffer and put back in
        // finally so a failure cannot leave stderr redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            data.setData(unregistered, 1F);
            data.setDataSyncF(unregistered, v -> v + 1F);
        } finally {
            System.setErr(err);
        }
        assertFalse(data.hasData(unregistered));
        // With limit -1, split keeps trailing pieces, so length minus one counts every occurrence.
        // Two writes must give exactly one warning.
        assertEquals(1, log.toString().split("compat_test_unregistered", -1).length - 1);
        // A registered key on the same manager still stores, so the skip applies only to
        // unregistered keys.
        data.setData(EFNSKillDataKeys.IS_PRESSING.get(), true);
        assertTrue(data.getDataValue(EFNSKillDataKeys.IS_PRESSING.get()));
    }

    @Test
    void playerOffhandReadsTheInventoryOffhand() {
        ServerPlayer player = alice();
        ItemStack shield = new ItemStack(TestHost.SHIELD);
        // The shield goes into inventory slot 40, and the OFFHAND equipment read must return that
        // very stack.
        player.m_150109_().setItem(40, shield);
        assertSame(shield, player.getItemBySlot(EquipmentSlot.OFFHAND));
        // the stand-in Player reads that list itself, so only the merged handler shows the fix is in place
        assertTrue(Arrays.stream(Player.class.getDeclaredMethods()).anyMatch(m -> m.getName().endsWith("$fixOffhandRead")));
    }
}
