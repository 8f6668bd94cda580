/*
 * Runs guardfix's animation fixes in a booted test host and checks each one against its
 * GuardFixConfig flag: first the fixed behaviour, then, where the test flips the flag off, the old
 * behaviour. Most tests act through the client's LocalPlayerPatch, press mouse buttons through the
 * Minecraft client and advance the world with Main.tick. A mob built by hand is ticked through its
 * own animator. Flags are changed with TestHost.set, and both mouse buttons are released after
 * every test, so no test leaves input or flags for the next.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.gameasset.animations.EFNGreatSwordAnimations;
import com.hm.efn.gameasset.animations.EFNLanceAnimations;
import com.hm.efn.skill.weapon_innate.MeenLanceInnate;
import com.hm.efn.skill.weapon_innate.RuinsGreatSwordInnate;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.SelectiveAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Animation fixes: skipped early events, jump window, charge priority, composite hold, silenced warnings. */
class AnimationFixTest {
    // An Epic Fight Extra hold: a short arms-only pose picked by a selective animation, held by BLADE when idle.
    static final AnimationAccessor<StaticAnimation> POSE = AnimationManager.register(new ResourceLocation("epicfightx", "biped/living/hold_pose"),
            new StaticAnimation(0.05F, 1F, 0.2F, false).inCompositeLayer(Layer.Priority.MIDDLE));
    /**
     * HOLD's selector returns 0 for any entity, so it always picks POSE. The selective-hold test
     * relies on 0 being the state it remembers.
     */
    static final AnimationAccessor<SelectiveAnimation> HOLD = AnimationManager.register(new ResourceLocation("epicfightx", "biped/living/hold"),
            new SelectiveAnimation(e -> 0, List.of(POSE)));
    static final Item BLADE = ForgeRegistries.ITEMS.register("epicfightx:blade", new Item(new Item.Properties().stacksTo(1)));

    static {
        // Registering HOLD as BLADE's idle living motion is what lets an idle player holding BLADE
        // play POSE in the MIDDLE composite layer.
        EpicFightCapabilities.registerItemCapability(BLADE, new WeaponCapability(CapabilityItem.Styles.ONE_HAND).livingMotion(LivingMotions.IDLE, HOLD));
    }

    /**
     * Runs even after a failed assertion, so a held left+right press cannot start a charge in a
     * later test and a flipped flag cannot leak into one.
     */
    @AfterEach
    void releaseMouseAndConfig() {
        TestHost.restoreConfig();
        Minecraft.m_91087_().setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        Minecraft.m_91087_().setMouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
    }

    /** Alice (also the client) holding BLADE, one tick on. */
    private static LocalPlayerPatch holdingBlade() {
        // The item is set on the server player. The one tick runs before the client patch is read,
        // so the tests see the change.
        TestHost.boot("Alice").getPlayers().get(0).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BLADE));
        Main.tick(1);
        return client();
    }

    private static LocalPlayerPatch client() {
        return (LocalPlayerPatch) EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_);
    }

    private static boolean pressing(SkillContainer container) {
        return container.getDataManager().getDataValue(EFNSKillDataKeys.IS_PRESSING.get());
    }

    private static void pressBoth() {
        Minecraft.m_91087_().setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        Minecraft.m_91087_().setMouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
    }

    private static AssetAccessor<?> base(LivingEntityPatch<?> patch) {
        // Passing null gives the player the tests treat as the base layer. Comparing its real
        // animation is how they tell which base clip plays.
        return patch.getAnimator().getPlayerFor(null).getRealAnimation();
    }

    /** An attack that keeps one state all along. */
    private static AssetAccessor<? extends StaticAnimation> attackIn(EntityState state) {
        // Overriding getState keeps the state the same at every elapsed time, so the jump check
        // sees it whatever point the tick lands on.
        return new AttackAnimation(0F, 1F, 1F, 0F) {
            @Override
            public EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime) {
                return state;
            }
        }.getAccessor();
    }

    @Test
    void skippedEarlyEventsReplayOnceForPlayersOnly() {
        MinecraftServer server = TestHost.boot("Alice");
        List<Object> fired = new ArrayList<>();
        // link 0.25 s at 0.15 s a tick: 2 ticks, so the clip starts at 0.05, past its event at 0.02
        StaticAnimation clip = new StaticAnimation(0.25F, 3F, 1F, false).addProperty(StaticAnimationProperty.TICK_EVENTS,
                List.of(new AnimationEvent.InTimeEvent(0.02F, (patch, animation, params) -> fired.add(patch))));
        ServerPlayerPatch player = EpicFightCapabilities.getServerPlayerPatch(server.getPlayers().get(0));
        LivingEntityPatch<?> mob = EpicFightCapabilities.getEntityPatch(new LivingEntity(server.overworld()));
        // The same clip starts at 0 on the player and on a plain mob, so any difference in fired
        // comes only from which kind of entity plays it.
        player.playAnimationSynchronized(clip.getAccessor(), 0F);
        mob.playAnimationSynchronized(clip.getAccessor(), 0F);
        // Main.tick advances the player. The loop below ticks the mob's animator the same four
        // times by hand.
        Main.tick(4);
        for (int i = 0; i < 4; i++) {
            mob.getAnimator().tick();
        }
        // Exactly one firing, from the player: the event at 0.02 fell before the 0.05 clip start
        // and was replayed once, and the mob got no replay.
        assertEquals(List.of(player), fired);
        // an interrupted link replays nothing, nor does a finished one with the flag off
        player.playAnimationSynchronized(clip.getAccessor(), 0F);
        // One tick is half of the two-tick link, so the idle clip below cuts the link before the
        // clip ever starts.
        Main.tick(1);
        player.playAnimationSynchronized(Animations.BIPED_IDLE, 0F);
        TestHost.set(GuardFixConfig.REPLAY_SKIPPED_EARLY_EVENTS, false);
        player.playAnimationSynchronized(clip.getAccessor(), 0F);
        // Four ticks finish the link and pass the clip start, but with the replay flag off, fired
        // must still hold only the first entry.
        Main.tick(4);
        assertEquals(List.of(player), fired);
    }

    @Test
    void jumpPassesOnlyInOwnAttackComboWindow() {
        TestHost.boot("Alice");
        LocalPlayerPatch patch = client();
        ControlEngine engine = patch.getControlEngine();
        PlayerInputState jumpForward = new PlayerInputState(0F, 1F, true, false, false, false, true, false);
        patch.playAnimationSynchronized(new AttackAnimation(0.05F, 1F, 1F, 0.3F).getAccessor(), 0F);
        Main.tick(2);
        // Two ticks in, the attack has not reached its combo window, so the jump is dropped.
        assertFalse(engine.inputTick(jumpForward).jumping()); // before the combo window
        // After eight ticks in all, the window is open: the jump passes, but forward movement
        // stays at zero.
        Main.tick(6);
        PlayerInputState window = engine.inputTick(jumpForward);
        assertTrue(window.jumping());
        assertEquals(0F, window.forwardImpulse()); // walking stays locked
        // With the flag off, the same input in the same window no longer jumps. The flag is set
        // back on before the closed cases below.
        TestHost.set(GuardFixConfig.ALLOW_JUMP_AT_COMBO_CANCEL_WINDOW, false);
        assertFalse(engine.inputTick(jumpForward).jumping());
        TestHost.set(GuardFixConfig.ALLOW_JUMP_AT_COMBO_CANCEL_WINDOW, true);
        // hurt, knocked down, or an action that is no attack
        for (AssetAccessor<? extends StaticAnimation> closed : List.of(attackIn(new EntityState(true, true, true, false, true, false)),
                attackIn(new EntityState(true, true, false, true, true, false)),
                new ActionAnimation(0F, 1F, 1F, new EntityState(true, true, false, false, true, false)).getAccessor())) {
            // Each closed case is played fresh and checked at once with no tick, so only the new
            // animation's state decides.
            patch.playAnimationSynchronized(closed, 0F);
            assertFalse(engine.inputTick(jumpForward).jumping());
        }
    }

    @Test
    void meenChargePreemptsOwnAttackButWaitsOutAuto3() {
        TestHost.boot("Alice");
        LocalPlayerPatch patch = client();
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        innate.setSkill(new MeenLanceInnate());
        // FIST_AUTO1 is a plain attack, not a charge. Pressing both buttons during it should hand
        // over to the Meen charge on the next tick.
        patch.playAnimationSynchronized(Animations.FIST_AUTO1, 0F);
        pressBoth();
        Main.tick(1); // the charge cuts the combo at once
        assertTrue(pressing(innate));
        assertSame(EFNLanceAnimations.NF_MEEN_CHARGE, base(patch));
        // a composite pose beginning keeps the charge, a main-frame clip ends it
        patch.playAnimationSynchronized(Animations.BIPED_BLOCK, 0F);
        assertTrue(pressing(innate));
        // With ten stacks there is no auto3 lock: starting auto3 clears the pressing flag, and one
        // tick must bring it back.
        innate.setStack(10);
        patch.playAnimationSynchronized(EFNLanceAnimations.NF_MEEN_AUTO3, 0F);
        assertFalse(pressing(innate));
        Main.tick(1); // with 10 stacks auto3 is cut at once
        assertTrue(pressing(innate));
        // without 10 stacks auto3 holds the input until the delay after its window opened
        innate.setStack(0);
        patch.playAnimationSynchronized(EFNLanceAnimations.NF_MEEN_AUTO3, 0F);
        // Ticks until the state allows a basic attack again. The cap of 40 ticks stops a window
        // that never opens from looping forever.
        for (int i = 0; i < 40 && !patch.getEntityState().canBasicAttack(); i++) {
            Main.tick(1);
        }
        // Right at the configured delay after the window opened, the charge is still held back.
        // One more tick releases it, so the release falls on the tick after the delay.
        Main.tick(GuardFixConfig.MEEN_AUTO3_REPEAT_DELAY_TICKS.get());
        assertFalse(pressing(innate));
        Main.tick(1);
        assertTrue(pressing(innate));
    }

    @Test
    void ruinsChargePreemptsNonChargeAttackWithoutAuto3Lock() {
        TestHost.boot("Alice");
        LocalPlayerPatch patch = client();
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        innate.setSkill(new RuinsGreatSwordInnate());
        pressBoth();
        patch.playAnimationSynchronized(EFNGreatSwordAnimations.NF_RUINS_CHARGE, 0F);
        Main.tick(1);
        // The playing clip is itself the Ruins charge, and a charge attack is not cut, so pressing
        // stays false even with both buttons down.
        assertFalse(pressing(innate)); // a charge attack is never cut
        // Meen's auto3 serves here as a plain non-charge attack under the great sword's innate.
        // With charge priority off, it is not cut.
        patch.playAnimationSynchronized(EFNLanceAnimations.NF_MEEN_AUTO3, 0F);
        TestHost.set(GuardFixConfig.CHARGE_PRIORITY_OVER_COMBO, false);
        Main.tick(1);
        assertFalse(pressing(innate));
        TestHost.set(GuardFixConfig.CHARGE_PRIORITY_OVER_COMBO, true);
        // One tick after the flag is back on, the charge cuts auto3 at once, with no wait for a
        // window, and the base clip becomes the Ruins charge.
        Main.tick(1); // no auto3 lock for the great sword
        assertTrue(pressing(innate));
        assertSame(EFNGreatSwordAnimations.NF_RUINS_CHARGE, base(patch));
    }

    @Test
    void compositeHoldComesBackAfterAnAction() {
        LocalPlayerPatch patch = holdingBlade();
        Layer layer = patch.getClientAnimator().getCompositeLayer(Layer.Priority.MIDDLE);
        patch.playAnimationSynchronized(Animations.FIST_AUTO1, 0F);
        // Three ticks into the attack, the MIDDLE layer is off because the attack has hidden the
        // hold.
        Main.tick(3);
        assertTrue(layer.isOff()); // the attack hides the hold
        // Twenty more ticks let the attack end and idle return to the base. The fix must then put
        // POSE back into the layer.
        Main.tick(20);
        assertSame(Animations.BIPED_IDLE, base(patch));
        assertFalse(layer.isOff());
        assertSame(POSE, layer.animationPlayer.getRealAnimation());
        TestHost.set(GuardFixConfig.RESTORE_COMPOSITE_HOLD_AFTER_ACTION, false);
        patch.playAnimationSynchronized(Animations.FIST_AUTO1, 0F);
        // Twenty-three ticks match the 3 + 20 of the first run, so a layer still off shows the
        // hold does not come back with the flag off.
        Main.tick(23);
        assertTrue(layer.isOff());
    }

    @Test
    void selectiveHoldIsKeptOnceAndNotRestartedAfterAStateWipe() {
        LocalPlayerPatch patch = holdingBlade();
        Layer layer = patch.getClientAnimator().getCompositeLayer(Layer.Priority.MIDDLE);
        // a plain (non-living, non-action) base clip, so only the layer's own off() decides
        patch.playAnimationSynchronized(new StaticAnimation(0F, 1F, 10F, true).getAccessor(), 0F);
        patch.playAnimationSynchronized(HOLD, 0F);
        // Eight ticks let POSE reach its end once. The layer stays on because the finished pose is
        // kept.
        Main.tick(8);
        assertFalse(layer.isOff()); // the pose ended once and was kept
        // a stale end() wipes the remembered state while the pose plays on: it is not restarted
        float elapsed = layer.animationPlayer.getElapsedTime();
        // Calling end with a null next animation clears the remembered selector state while POSE
        // keeps playing in the layer.
        HOLD.get().end(patch, null, false);
        Main.tick(1);
        // Elapsed time still rising after one tick shows POSE ran on rather than restarting from
        // 0.
        assertTrue(layer.animationPlayer.getElapsedTime() > elapsed);
        // orElse(-1) separates an absent entry from a stored one. After the tick the entry reads
        // 0, the value HOLD's selector returns.
        assertEquals(0, patch.getAnimator().getVariables().get(SelectiveAnimation.PREVIOUS_STATE, HOLD).orElse(-1));
        Main.tick(5);
        // Five more ticks bring the pose to its next end, and this time the layer goes off.
        assertTrue(layer.isOff()); // its next end comes within 10 ticks of the keep
    }

    @Test
    void noConstructorWarningsSilencedForConfiguredNamespaces() {
        TestHost.boot("Alice");
        // The namespace is also the assertion message, so a failure names which configured
        // namespace still reads.
        for (String namespace : GuardFixConfig.ANIMATION_NO_CONSTRUCTOR_NAMESPACES.get()) {
            assertFalse(AnimationManager.readDatapackAnimation(new ResourceLocation(namespace, "biped/x"), false), namespace);
        }
        // A namespace outside the configured list still reads true, so only the listed namespaces
        // return false.
        assertTrue(AnimationManager.readDatapackAnimation(new ResourceLocation("othermod", "biped/x"), false));
    }
}
