package com.gartenex.guardfix;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.gameasset.animations.EFNLanceAnimations;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Carregar tem prioridade sobre o combo (GuardFixConfig.CHARGE_PRIORITY_OVER_COMBO).
 *
 * Checagens do lado do cliente que decidem quando o input de charge deve passar na frente
 * do ataque em curso, ou ficar travado durante o NF_MEEN_AUTO3.
 */
public final class ChargePriority {
    private ChargePriority() {
    }

    /**
     * True quando o charge deve preemptar o ataque atual: cliente lógico, sem held/charge já em curso,
     * sem tela aberta, LMB e RMB segurados, sem estar atordoado, e tocando um ataque que não é de carga.
     */
    public static boolean shouldPreempt(SkillContainer weaponSpecial) {
        // With the config off, the charge input never preempts.
        if (!GuardFixConfig.CHARGE_PRIORITY_OVER_COMBO.get()) {
            return false;
        }
        PlayerPatch<?> patch = weaponSpecial.getExecutor();
        if (patch == null || !patch.isLogicalClient()) {
            return false;
        }
        SkillDataManager data = weaponSpecial.getDataManager();
        // Held de charge já em curso: não atrapalho o charge real.
        if (data.getDataValue(EFNSKillDataKeys.IS_PRESSING.get())
                || data.getDataValue(EFNSKillDataKeys.IS_CHARGING.get())) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            return false;
        }
        long window = mc.m_91268_().m_85439_();
        // Reads the physical button state straight from GLFW, so both buttons must be down at this
        // very instant.
        if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS
                || GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_PRESS) {
            return false;
        }

        // Só com um ataque tocando agora, e sem estar atordoado.
        EntityState st = patch.getEntityState();
        if (st.hurt() || st.knockDown()) {
            return false;
        }
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.getAnimation() == null) {
            return false;
        }
        DynamicAnimation cur = player.getAnimation().get();
        // Checks the real animation, so a wrapper around an attack is judged by the attack it
        // resolves to.
        if (!((cur != null) && cur.getRealAnimation().get() instanceof AttackAnimation curAttack)) {
            return false;
        }

        // An attack with no registry name gets an empty path, counts as non-charge and is
        // preempted.
        String curPath = curAttack.getRegistryName() == null ? "" : curAttack.getRegistryName().m_135815_();

        // Ataques de carga não são preemptados.
        return !curPath.contains("charge");
    }

    /**
     * Tick at which the auto3 opened; -1 means not open or not timing. It is shared by every call
     * because it is static.
     */
    private static long auto3OpenSince = -1L;

    /**
     * True enquanto o input de charge deve ficar travado durante o NF_MEEN_AUTO3.
     *
     *  - Com 10+ de stack no WEAPON_INNATE (ou em criativo) nada é travado.
     *  - Fora do auto3 nada é travado.
     *  - No auto3, enquanto canBasicAttack() é false, o input fica travado.
     *  - Quando o auto3 abre (canBasicAttack), o travamento dura mais
     *    GuardFixConfig.MEEN_AUTO3_REPEAT_DELAY_TICKS tiques, contados a partir da abertura.
     */
    public static boolean isMeenAuto3LockingInput(SkillContainer weaponSpecial) {
        if (!GuardFixConfig.CHARGE_PRIORITY_OVER_COMBO.get()) {
            return false;
        }
        PlayerPatch<?> patch = weaponSpecial.getExecutor();
        if (patch == null || !patch.isLogicalClient()) {
            return false;
        }
        SkillContainer stackSkill = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // With no WEAPON_INNATE skill, canCharge is false and the checks go on.
        boolean canCharge = stackSkill != null
                && (stackSkill.getStack() >= 10
                    || patch.getOriginal().m_7500_());
        if (canCharge) {
            // Every early exit clears the start tick, so the next opening counts from zero.
            auto3OpenSince = -1L;
            return false;
        }
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.getAnimation() == null) {
            auto3OpenSince = -1L;
            return false;
        }
        DynamicAnimation cur = player.getAnimation().get();
        if (cur == null || cur.getRealAnimation().get() != EFNLanceAnimations.NF_MEEN_AUTO3.get()) {
            auto3OpenSince = -1L;
            return false;
        }
        // Still closed: the input is locked, and the delay only starts once it opens.
        if (!patch.getEntityState().canBasicAttack()) {
            auto3OpenSince = -1L;
            return true;
        }
        long nowTick = patch.getOriginal().m_9236_().m_46467_();
        // The first open tick becomes the start; later ticks keep it.
        if (auto3OpenSince < 0L) {
            auto3OpenSince = nowTick;
        }
        // Example: delay 5, opened at tick 100: locked for ticks 100 through 104, free at 105.
        // Delay 0 or less: never locked once open.
        return nowTick - auto3OpenSince < GuardFixConfig.MEEN_AUTO3_REPEAT_DELAY_TICKS.get();
    }
}
