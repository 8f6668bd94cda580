package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.Main;
import net.minecraft.world.InteractionHand;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.skill.guard.EFNParryingSkill;
import reascer.wom.skill.guard.PerfectBulwarkSkill;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill.BlockType;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

class GuardAddonTest {

    static int shieldDamage(ServerPlayerPatch patch) {
        return patch.getOriginal().m_21206_().m_41773_();
    }

    static int delayProtectionEnd(SkillContainer container) {
        return container.getDataManager().getDataValue(EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get());
    }

    // EFN parry with sword + shield: holding and blocking are free, no penalty, shield wear, no parry bonus, shield reaction
    @Test
    void efnParryForSwordAndShield() {
        ServerPlayerPatch patch = TestHost.guardScene(EFNParryingSkill::new);
        SkillContainer container = GuardTest.guard(patch);
        assertTrue(patch.startHolding(container));
        Main.tick(3);
        assertEquals(0, delayProtectionEnd(container));
        assertFalse(patch.takeAttack(GuardTest.HIT, 5F));
        assertEquals(15F, patch.getStamina());
        assertEquals(0F, GuardTest.penalty(patch));
        assertEquals(1, shieldDamage(patch));
        assertSame(Animations.BIPED_HIT_SHIELD, patch.getAnimator().getPlayerFor(null).getRealAnimation());
        EFNParryingSkill skill = (EFNParryingSkill) container.getSkill();
        CapabilityItem sword = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        assertSame(Animations.BIPED_HIT_SHIELD, skill.getGuardMotion(container, patch, sword, BlockType.GUARD));
        assertSame(Animations.BIPED_HIT_SHIELD, skill.getGuardMotion(container, patch, sword, BlockType.GUARD, 5F));
    }

    // Rules: with allowParryingBonus a hit right after raising the guard is parried (no wear) and the delay protection stays
    @Test
    void efnParryBonusAllowed() {
        ServerPlayerPatch patch = TestHost.guardScene(EFNParryingSkill::new);
        TestHost.set(GuardFixConfig.ALLOW_PARRYING_BONUS, true);
        SkillContainer container = GuardTest.guard(patch);
        assertTrue(patch.startHolding(container));
        Main.tick(1);
        assertFalse(patch.takeAttack(GuardTest.HIT, 5F));
        assertEquals(0, shieldDamage(patch));
        assertTrue(delayProtectionEnd(container) > 0);
    }

    /** Six hits a tick apart on a held Perfect Bulwark. */
    static void sixBlocks(ServerPlayerPatch patch) {
        assertTrue(patch.startHolding(GuardTest.guard(patch)));
        for (int i = 0; i < 6; i++) {
            assertFalse(patch.takeAttack(GuardTest.HIT, 2F));
            Main.tick(1);
        }
    }

    // Perfect Bulwark with sword + shield at 0 stamina: held and blocking for free, no penalty, charge shown at most 4, shield wear and reaction
    @Test
    void perfectBulwarkForSwordAndShield() {
        ServerPlayerPatch patch = TestHost.guardScene(PerfectBulwarkSkill::new);
        patch.setStamina(0F);
        sixBlocks(patch);
        assertTrue(patch.isHoldingAny());
        assertEquals(4, GuardTest.guard(patch).getStack());
        assertEquals(0F, GuardTest.penalty(patch));
        assertEquals(6, shieldDamage(patch));
        assertSame(Animations.BIPED_HIT_SHIELD, patch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    // Rules: with allowParryingBonus the charge reaches 5 and the sixth hit is a perfect parry (no wear)
    @Test
    void perfectBulwarkBonusAllowed() {
        ServerPlayerPatch patch = TestHost.guardScene(PerfectBulwarkSkill::new);
        TestHost.set(GuardFixConfig.ALLOW_PARRYING_BONUS, true);
        sixBlocks(patch);
        assertEquals(5, shieldDamage(patch));
    }
}
