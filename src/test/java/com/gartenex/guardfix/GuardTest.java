/*
 * Drives a booted test server and its client through guarding with a sword and shield. It checks
 * which hand combinations may guard, that blocks wear the shield instead of costing stamina, and
 * which equipment changes end a held guard. It also checks which guard motions play and the
 * passive effect a sword and shield give. The static items are registered once, each with its own
 * Epic Fight capability or none, and guard, penalty, guards, HIT, GREATSWORD and BUCKLER are also
 * used by the Poise and add-on tests. Tests switch GuardFixConfig values through TestHost.set, and
 * the client sees server-side equipment only after a Main.tick.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.MirrorAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.skill.guard.GuardSkill.BlockType;
import yesman.epicfight.skill.guard.ParryingSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.item.WeaponItem;

class GuardTest {
    /**
     * One mob damage source with a null second argument, reused for every blocked hit here and in
     * GuardAddonTest.
     */
    static final DamageSource HIT = new DamageSource("mob", null);
    /**
     * Guard animation registered under test:own_guard, used by LONGSWORD and the two-handed block
     * pose so a test can tell a weapon's own motion from the shield motions.
     */
    static final AnimationManager.AnimationAccessor<StaticAnimation> OWN =
            AnimationManager.register(new ResourceLocation("test", "own_guard"), new StaticAnimation(0.1F, 1F, 0.5F, false));
    /**
     * GREATSWORD and PICKAXE carry the same kind of two-handed capability with a block pose, yet
     * guardAvailabilityRules expects the greatsword beside a shield to guard and the pickaxe not
     * to, so the two differ only in item and id.
     */
    static final Item GREATSWORD = item("test:great_sword", new Item(new Item.Properties()), twoHandedWithBlockPose());
    static final Item PICKAXE = item("test:iron_pickaxe", new Item(new Item.Properties()), twoHandedWithBlockPose());
    /**
     * Two-handed with no block pose: refused beside a shield until
     * ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD is on.
     */
    static final Item CLAYMORE = item("test:claymore", new Item(new Item.Properties()), new WeaponCapability(Styles.TWO_HAND));
    /**
     * Edible item with a one-handed capability, expected to be refused beside a shield.
     */
    static final Item FISH = item("test:fish", new Item(new Item.Properties().edible()), new WeaponCapability(Styles.ONE_HAND));
    /**
     * STICK and DAGGER get no capability; the dagger is still expected to guard beside a shield
     * and the stick not.
     */
    static final Item STICK = item("test:stick", new Item(new Item.Properties()), null);
    static final Item DAGGER = item("test:dagger", new WeaponItem(new Item.Properties()), null);
    /**
     * A shield item with a one-handed capability, expected to guard alone with an empty off hand.
     */
    static final Item BUCKLER = item("test:buckler", new ShieldItem(new Item.Properties()), new WeaponCapability(Styles.ONE_HAND));
    /**
     * One-handed weapon whose own block and guard motions are OWN, used to show the shield motions
     * replace them while SHIELD_MOTION_FOR_WEAPON_GUARD is on.
     */
    static final Item LONGSWORD = item("test:longsword", new Item(new Item.Properties()), new WeaponCapability(Styles.ONE_HAND)
            .livingMotion(LivingMotions.BLOCK, OWN).guardMotion(BlockType.GUARD, OWN));

    /**
     * Registers the capability only when one is given, then returns what the registry hands back
     * for the id, so each constant holds the registered item.
     */
    static Item item(String id, Item item, CapabilityItem capability) {
        if (capability != null) {
            EpicFightCapabilities.registerItemCapability(item, capability);
        }
        return ForgeRegistries.ITEMS.register(id, item);
    }

    static WeaponCapability twoHandedWithBlockPose() {
        return new WeaponCapability(Styles.TWO_HAND).livingMotion(LivingMotions.BLOCK, OWN);
    }

    static SkillContainer guard(ServerPlayerPatch patch) {
        return patch.getSkill(SkillSlots.GUARD);
    }

    /**
     * The PENALTY value the guard skill keeps in its data manager; the tests expect 0 after free
     * shield blocks and 0.2 after one sword-only block of 5.
     */
    static float penalty(ServerPlayerPatch patch) {
        return guard(patch).getDataManager().getDataValue(SkillDataKeys.PENALTY.get());
    }

    /** The client presses the guard key (held guard dropped first) and ticks; asserts the guard started. */
    static LocalPlayerPatch clientGuard() {
        LocalPlayerPatch local = TestHost.localPatch();
        // A held guard keeps the key cancelled and makes maybeGuard return false, as
        // GuardPoiseTest shows, so any held guard is dropped first.
        local.resetHolding();
        assertTrue(local.getControlEngine().maybeGuard());
        // One tick lets the started guard set the composite motion that callers read.
        Main.tick(1);
        return local;
    }

    /** Server hands set, one tick to reach the client, then the client's guard key: whether the guard started. */
    static boolean guards(ServerPlayer player, Item main, Item off) {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(main));
        player.setItemSlot(EquipmentSlot.OFFHAND, off == null ? ItemStack.EMPTY : new ItemStack(off));
        // The tick carries the new hands to the client before the key is pressed.
        Main.tick(1);
        // A guard left held by the previous call would make maybeGuard return false whatever the
        // hands are.
        TestHost.localPatch().resetHolding();
        return TestHost.localPatch().getControlEngine().maybeGuard();
    }

    // Sword + shield may guard on the server and through the client's guard key; the held guard shows the shield pose
    @Test
    void swordAndShieldMayGuard() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        // Server side first, then the client's key; the composite motion is the shield pose even
        // though the main hand is a sword.
        assertTrue(patch.startHolding(guard(patch)));
        assertEquals(LivingMotions.BLOCK_SHIELD, clientGuard().currentCompositeMotion);
    }

    // Rules: usable weapon and lone shield may guard; blacklist, tools, food, two-handers and non-weapons may not
    @Test
    void guardAvailabilityRules() {
        ServerPlayer player = TestHost.guardScene(GuardSkill::new).getOriginal();
        // GREATSWORD passes beside a shield and even beside a sword, while CLAYMORE is refused
        // until the two-handed option is set.
        assertTrue(guards(player, GREATSWORD, TestHost.SHIELD));
        assertTrue(guards(player, GREATSWORD, TestHost.SWORD));
        assertTrue(guards(player, BUCKLER, null));
        assertTrue(guards(player, DAGGER, TestHost.SHIELD));
        assertFalse(guards(player, PICKAXE, TestHost.SHIELD));
        assertFalse(guards(player, FISH, TestHost.SHIELD));
        assertFalse(guards(player, STICK, TestHost.SHIELD));
        assertFalse(guards(player, CLAYMORE, TestHost.SHIELD));
        TestHost.set(GuardFixConfig.ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD, true);
        assertTrue(guards(player, CLAYMORE, TestHost.SHIELD));
        // The blacklist overrides both the two-handed option and the greatsword's block pose.
        TestHost.set(GuardFixConfig.WEAPON_BLACKLIST, List.of("test:claymore", "test:great_sword"));
        assertFalse(guards(player, CLAYMORE, TestHost.SHIELD));
        assertFalse(guards(player, GREATSWORD, TestHost.SHIELD));
    }

    // Blocks cost no stamina and no penalty, only shield durability; the durability change keeps the guard, a broken shield ends it
    @Test
    void guardCostsOnlyShieldDurability() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        // With 2 wear per block, the two hits below add up to the 4 asserted on the shield stack.
        TestHost.set(GuardFixConfig.SHIELD_DAMAGE_PER_BLOCK, 2);
        ItemStack shield = patch.getOriginal().m_21206_();
        assertTrue(patch.startHolding(guard(patch)));
        assertFalse(patch.takeAttack(HIT, 5F));
        assertFalse(patch.takeAttack(HIT, 5F));
        Main.tick(1);
        // Only the shield's durability changed, so after a tick the guard is still held.
        assertTrue(patch.isHoldingAny());
        // Stamina stays at the scene's 15 and no penalty builds up.
        assertEquals(15F, patch.getStamina());
        assertEquals(0F, penalty(patch));
        assertEquals(4, shield.m_41773_());
        // Leaves the shield one step from breaking, so the next block breaks it and empties the
        // off hand.
        shield.setDamageValue(shield.m_41776_() - 1);
        assertFalse(patch.takeAttack(HIT, 5F));
        assertTrue(patch.getOriginal().m_21206_().m_41619_());
        // A tick later the emptied off hand ends the held guard.
        Main.tick(1);
        assertFalse(patch.isHoldingAny());
        // the sword alone pays as before
        assertTrue(patch.startHolding(guard(patch)));
        assertFalse(patch.takeAttack(HIT, 5F));
        // With the sword alone a 5-damage hit costs 5 stamina, 15 down to 10, and sets the penalty
        // to 0.2.
        assertEquals(10F, patch.getStamina());
        assertEquals(0.2F, penalty(patch));
    }

    // Rules: another item, a durability change with another tag change, or any change with the option off ends the guard
    @Test
    void durabilityOnlyRules() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        ItemStack shield = patch.getOriginal().m_21206_();
        assertTrue(patch.startHolding(guard(patch)));
        patch.getOriginal().m_21205_().setDamageValue(3);
        Main.tick(1);
        // Swapping in a different item ends the guard even with the option on.
        patch.getOriginal().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(DAGGER));
        Main.tick(1);
        assertFalse(patch.isHoldingAny());
        assertTrue(patch.startHolding(guard(patch)));
        // Damage together with an enchantment changes more than durability, so the guard ends.
        shield.setDamageValue(3);
        shield.enchant(Enchantments.f_44986_, 1);
        Main.tick(1);
        assertFalse(patch.isHoldingAny());
        // With the option off, even a bare durability change ends the guard.
        TestHost.set(GuardFixConfig.IGNORE_DURABILITY_ONLY_EQUIP_CHANGE, false);
        assertTrue(patch.startHolding(guard(patch)));
        shield.setDamageValue(4);
        Main.tick(1);
        assertFalse(patch.isHoldingAny());
    }

    // A shield beside a two-handed weapon is a valid offhand only when allowed and the weapon is not blacklisted
    @Test
    void shieldBesideTwoHandedWeapon() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        // CLAYMORE is two-handed, so by default a shield beside it is not a valid off hand.
        patch.getOriginal().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CLAYMORE));
        CapabilityItem claymore = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        assertFalse(claymore.checkOffhandValid(patch));
        TestHost.set(GuardFixConfig.ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD, true);
        assertTrue(claymore.checkOffhandValid(patch));
        // A sword in the off hand stays invalid; the allowance covers shields only.
        patch.getOriginal().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(TestHost.SWORD));
        assertFalse(claymore.checkOffhandValid(patch));
        patch.getOriginal().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(TestHost.SHIELD));
        // Blacklisting the weapon withdraws the allowance again.
        TestHost.set(GuardFixConfig.WEAPON_BLACKLIST, List.of("test:claymore"));
        assertFalse(claymore.checkOffhandValid(patch));
    }

    // A blocked hit plays the shield's hit reaction and the held guard the shield block pose, both on the off-hand side
    @Test
    void shieldMotionForWeaponGuard() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        assertTrue(patch.startHolding(guard(patch)));
        assertFalse(patch.takeAttack(HIT, 1F));
        assertSame(Animations.BIPED_HIT_SHIELD, patch.getAnimator().getPlayerFor(null).getRealAnimation());
        // Both shield animations report the off hand, so the reaction and the pose play on the
        // shield's side.
        assertEquals(InteractionHand.OFF_HAND, Animations.BIPED_HIT_SHIELD.get().getUsedHand());
        assertEquals(LivingMotions.BLOCK_SHIELD, clientGuard().currentCompositeMotion);
        assertEquals(InteractionHand.OFF_HAND, ((MirrorAnimation) Animations.BIPED_BLOCK.get()).getUsedHand());
    }

    // Rules: parry swapped too; guard break, sword alone and the option off keep the original motion
    @Test
    void shieldMotionRules() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        SkillContainer container = guard(patch);
        GuardSkill skill = (GuardSkill) container.getSkill();
        CapabilityItem sword = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // ParryingSkill's advanced guard is swapped to the shield reaction too.
        assertSame(Animations.BIPED_HIT_SHIELD, new ParryingSkill().getGuardMotion(container, patch, sword, BlockType.ADVANCED_GUARD));
        // A guard break keeps the neutralized motion instead of the shield reaction.
        assertSame(Animations.BIPED_COMMON_NEUTRALIZED, skill.getGuardMotion(container, patch, sword, BlockType.GUARD_BREAK));
        patch.getOriginal().setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        // With no shield the sword's own guard motion is kept, which for this capability is null.
        assertNull(skill.getGuardMotion(container, patch, sword, BlockType.GUARD));
        patch.getOriginal().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(TestHost.SHIELD));
        // LONGSWORD's own OWN motions are still replaced by the shield pose while the option is
        // on.
        patch.getOriginal().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(LONGSWORD));
        Main.tick(1);
        assertEquals(LivingMotions.BLOCK_SHIELD, clientGuard().currentCompositeMotion);
        TestHost.set(GuardFixConfig.SHIELD_MOTION_FOR_WEAPON_GUARD, false);
        // Option off: the weapon's OWN guard motion and the BLOCK pose come back.
        assertSame(OWN, skill.getGuardMotion(container, patch, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND), BlockType.GUARD));
        assertEquals(LivingMotions.BLOCK, clientGuard().currentCompositeMotion);
    }

    /**
     * Null when the player has no such effect, which the removal cases assert.
     */
    static MobEffectInstance resistance(ServerPlayer player) {
        return player.m_21124_(MobEffects.f_19606_);
    }

    // Sword + shield keeps Resistance I (100 ticks, refreshed at 40); it goes with the shield
    @Test
    void passiveResistance() {
        ServerPlayer player = TestHost.boot("Alice").getPlayers().get(0);
        TestHost.swordAndShield(player);
        Main.tick(1);
        assertEquals(0, resistance(player).m_19564_());
        assertEquals(100, resistance(player).m_19557_());
        // After 59 more ticks the 100-tick effect is at 41; on the next tick, where it would reach
        // 40, it is refreshed to 100.
        Main.tick(59);
        assertEquals(41, resistance(player).m_19557_());
        Main.tick(1);
        assertEquals(100, resistance(player).m_19557_());
        // Emptying the off hand removes the effect after one tick.
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        Main.tick(1);
        assertNull(resistance(player));
    }

    // Rules: Resistance from elsewhere stays; none for a pickaxe or with the option off
    @Test
    void passiveResistanceRules() {
        ServerPlayer bob = TestHost.boot("Alice", "Bob").getPlayers().get(1);
        // The second player holds a stick, which has no capability, beside a shield.
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(STICK));
        bob.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(TestHost.SHIELD));
        Main.tick(1);
        // A 1000-tick effect from elsewhere reads 999 one tick later, so the buff neither
        // overwrites nor removes it.
        bob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1000, 0, false, true, true));
        Main.tick(1);
        assertEquals(999, resistance(bob).m_19557_());
        ServerPlayer alice = TestHost.boot("Alice").getPlayers().get(0);
        // Even with two-handed weapons allowed, a pickaxe beside a shield gives no effect.
        TestHost.set(GuardFixConfig.ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD, true);
        alice.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(PICKAXE));
        alice.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(TestHost.SHIELD));
        Main.tick(1);
        assertNull(resistance(alice));
        // With the buff option off, a plain sword and shield also give none.
        TestHost.set(GuardFixConfig.PASSIVE_SHIELD_BUFF_ENABLED, false);
        TestHost.swordAndShield(alice);
        Main.tick(1);
        assertNull(resistance(alice));
    }
}
