package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Runs with BK's Poise and Stance "installed" (its marker class on the class path): the poise-compatible variants apply. */
class GuardPoiseTest {

    // The guard key guards with sword + shield and blocks are free; the sword alone pays again
    @Test
    void poiseVariantsGuardForFree() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        DamageSource hit = new DamageSource("mob", null);
        assertTrue(TestHost.localPatch().getControlEngine().maybeGuard());
        assertTrue(patch.startHolding(patch.getSkill(SkillSlots.GUARD)));
        assertFalse(patch.takeAttack(hit, 5F));
        assertEquals(15F, patch.getStamina());
        patch.getOriginal().setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        Main.tick(1);
        assertTrue(patch.startHolding(patch.getSkill(SkillSlots.GUARD)));
        assertFalse(patch.takeAttack(hit, 5F));
        assertEquals(10F, patch.getStamina());
    }

    // Rules: a held guard keeps the key cancelled; a usable weapon beside a shield and a lone shield may guard
    @Test
    void poiseGuardKeyRules() {
        ServerPlayerPatch patch = TestHost.guardScene(GuardSkill::new);
        assertTrue(TestHost.localPatch().getControlEngine().maybeGuard());
        assertFalse(TestHost.localPatch().getControlEngine().maybeGuard());
        assertTrue(GuardTest.guards(patch.getOriginal(), GuardTest.GREATSWORD, TestHost.SHIELD));
        assertTrue(GuardTest.guards(patch.getOriginal(), GuardTest.BUCKLER, null));
    }
}
