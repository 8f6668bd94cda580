/*
 * Decides at mixin-load time which of guardfix's compatibility mixins are woven, by checking
 * whether a marker class file of the other mod can be found on the plugin's class loader. Mixin
 * calls shouldApplyMixin once per mixin and target pair; that method matches the mixin name
 * against fixed name sets or single names, then checks the matching marker resource. The poise
 * check is cached in a static flag and logged once. The FTB Teams and Combat Evolution detection
 * is logged once per run. Any mixin that matches no set or name is always applied.
 */
package com.gartenex.guardfix.mixin;

import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies each optional-compat mixin only when the mod it targets is on the
 * classpath, and chooses between guardfix's standard maybeGuard / guard-stamina
 * mixins and their poise-compatible variants depending on whether
 * Epic Fight: BK's Poise and Stance is installed.
 */
public class GuardFixMixinPlugin implements IMixinConfigPlugin
{
    /**
     * Each of these applies only when PerfectBulwarkSkill's class file is found, checked in
     * shouldApplyMixin.
     */
    private static final Set<String> WOM_MIXINS = Set.of(
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkAvailability",
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkGuardListener",
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkStaminaFree",
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkHoldStaminaFree",
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkPenaltyReset",
            "com.gartenex.guardfix.mixin.MixinTormentEarlyReleaseDash",
            "com.gartenex.guardfix.mixin.MixinPerfectBulwarkMotionShield");

    /**
     * Unlike the other groups, these need two markers: both EFNParryingSkill and MeenLanceInnate
     * must be found, or none of the seven applies.
     */
    private static final Set<String> EFN_MIXINS = Set.of(
            "com.gartenex.guardfix.mixin.MixinEFNParryPenaltyReset",
            "com.gartenex.guardfix.mixin.MixinEFNParryStaminaFree",
            "com.gartenex.guardfix.mixin.MixinEFNParryDisableDelayProtection",
            "com.gartenex.guardfix.mixin.MixinEFNParryingSkillAccessor",
            "com.gartenex.guardfix.mixin.MixinMeenLanceChargeEndReset",
            "com.gartenex.guardfix.mixin.MixinMeenLanceChargePriority",
            "com.gartenex.guardfix.mixin.MixinEfnParryMotionShield");

    /**
     * Gated on EpicFightX's {@code WeaponCapabilityPresetsX} as the marker for
     * "EpicFightX is present".
     */
    private static final Set<String> EFX_COMPOSITE_MIXINS = Set.of(
            "com.gartenex.guardfix.mixin.MixinClientAnimatorCompositeRestore",
            "com.gartenex.guardfix.mixin.MixinLayerKeepSelectiveHold");

    /**
     * Also keyed to an EFN class, but on its own marker, RuinsGreatSwordInnate, so it can apply
     * without the EFN_MIXINS markers.
     */
    private static final String RUINS_MIXIN = "com.gartenex.guardfix.mixin.MixinRuinsGreatSwordChargePriority";

    /**
     * No setup is needed because all detection happens lazily inside shouldApplyMixin.
     */
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    // Compatibility with Epic Fight: BK's Poise and Stance: its GuardSkillMixin
    // class is the presence marker. When it is installed the poise-compatible
    // variants replace the standard maybeGuard / guard-stamina mixins.
    private static final Set<String> POISE_CONFLICTING = Set.of(
            "com.gartenex.guardfix.mixin.MixinControlEngineMaybeGuard",
            "com.gartenex.guardfix.mixin.MixinGuardStaminaFree");

    /**
     * Pairs with POISE_CONFLICTING and reads the same cached flag with the opposite sense. When
     * the marker is found, only these two apply; otherwise only the standard two apply, so exactly
     * one of each pair is woven.
     */
    private static final Set<String> POISE_COMPAT = Set.of(
            "com.gartenex.guardfix.mixin.MixinControlEngineMaybeGuardPoiseCompat",
            "com.gartenex.guardfix.mixin.MixinGuardStaminaFreePoiseCompat");

    /**
     * A null value means "not checked yet"; after the first query it holds the result for every
     * later mixin decision.
     */
    private static Boolean poisePresent;

    private static boolean poisePresent()
    {
        // The lookup and the log line run only on the first call; later calls return the cached
        // value.
        if (poisePresent == null)
        {
            poisePresent = isResourcePresent("com/epicfightaddon/mixin/GuardSkillMixin.class");
            LogManager.getLogger("guardfix").info("guardfix: Epic Fight: BK's Poise and Stance {} -> {}",
                    poisePresent ? "detected" : "not installed",
                    poisePresent ? "using the poise-compatible variants of the maybeGuard / guard-stamina mixins"
                            : "using the standard guard mixins");
        }
        return poisePresent;
    }

    // Compatibility with FTB Teams and Combat Evolution's execution handler.
    private static final Set<String> FTB_MIXINS = Set.of(
            "com.gartenex.guardfix.mixin.MixinServerPlayerTeamHurt",
            "com.gartenex.guardfix.mixin.MixinServerPlayerPatchTeamInvulnerable");
    /**
     * Gated on Combat Evolution's ExecutionHandler alone, so the PvP-off part of the execution
     * guard works even without FTB Teams.
     */
    private static final String CE_EXECUTION_MIXIN =
            "com.gartenex.guardfix.mixin.MixinCombatEvolutionTeamExecution";

    /**
     * Guards the summary log in logTeamInfo, so it is printed once however many team mixins are
     * queried.
     */
    private static boolean teamInfoLogged;

    private static void logTeamInfo()
    {
        if (teamInfoLogged) return;
        // Set before the lookups, so repeat calls return at once even though both team mixin
        // groups call this method.
        teamInfoLogged = true;
        boolean ftb = isResourcePresent("dev/ftb/mods/ftbteams/api/FTBTeamsAPI.class");
        boolean ce = isResourcePresent("net/shelmarow/combat_evolution/execution/ExecutionHandler.class");

        LogManager.getLogger("guardfix").info("guardfix: FTB Teams {} -> team friendly-fire block {}; Combat Evolution {} -> player execution guard {}",
                ftb ? "detected" : "not installed", ftb ? "active" : "inactive",
                ce ? "detected" : "not installed",
                ce ? "active (PvP-off rule always, team rule with FTB Teams)" : "inactive");
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName)
    {
        // Checked first so the team mixins log the detection summary before their own decision.
        // The presence is looked up again on return because logTeamInfo keeps no result.
        if (FTB_MIXINS.contains(mixinClassName) || CE_EXECUTION_MIXIN.equals(mixinClassName))
        {
            logTeamInfo();
            // For example, MixinServerPlayerTeamHurt checks the FTBTeamsAPI marker, while
            // MixinCombatEvolutionTeamExecution falls to the ExecutionHandler marker.
            return FTB_MIXINS.contains(mixinClassName)
                    ? isResourcePresent("dev/ftb/mods/ftbteams/api/FTBTeamsAPI.class")
                    : isResourcePresent("net/shelmarow/combat_evolution/execution/ExecutionHandler.class");
        }
        // The standard variant is applied only when poise is absent; its variant in POISE_COMPAT
        // is handled in the next branch.
        if (POISE_CONFLICTING.contains(mixinClassName))
        {
            return !poisePresent();
        }

        if (POISE_COMPAT.contains(mixinClassName))
        {
            return poisePresent();
        }

        if (WOM_MIXINS.contains(mixinClassName))
        {
            return isResourcePresent("reascer/wom/skill/guard/PerfectBulwarkSkill.class");
        }

        if (EFN_MIXINS.contains(mixinClassName))
        {
            return isResourcePresent("com/hm/efn/skill/guard/EFNParryingSkill.class")
                    && isResourcePresent("com/hm/efn/skill/weapon_innate/MeenLanceInnate.class");
        }

        if (EFX_COMPOSITE_MIXINS.contains(mixinClassName))
        {
            return isResourcePresent("com/asanginxst/epicfightx/capabilities/item/WeaponCapabilityPresetsX.class");
        }

        if ("com.gartenex.guardfix.mixin.MixinSuperGolemWalkHysteresis".equals(mixinClassName))
        {
            return isResourcePresent("com/merlin204/sg/entity/super_golem/SGPatch.class");
        }

        if ("com.gartenex.guardfix.mixin.MixinCataclysmSpellbooksLaserBeamCategory".equals(mixinClassName))
        {
            return isResourcePresent("net/acetheeldritchking/cataclysm_spellbooks/registries/CSEntityRegistry.class");
        }

        if ("com.gartenex.guardfix.mixin.MixinEfPunchyMiningMissGate".equals(mixinClassName))
        {
            return isResourcePresent("com/example/efpunchycompat/compat/EpicFightBridge.class");
        }

        if ("com.gartenex.guardfix.mixin.MixinEfnCullableCompat".equals(mixinClassName))
        {
            return isResourcePresent("com/hm/efn/util/CullableUtil.class");
        }

        if ("com.gartenex.guardfix.mixin.MixinAvalonTrailInfiniteLoop".equals(mixinClassName))
        {
            return isResourcePresent("com/merlin204/avalon/util/AvalonEventUtils.class");
        }

        if (RUINS_MIXIN.equals(mixinClassName))
        {
            return isResourcePresent("com/hm/efn/skill/weapon_innate/RuinsGreatSwordInnate.class");
        }

        // Any mixin not named above, such as the core guard fixes, is applied unconditionally.
        return true;
    }

    /**
     * The marker is a slash-separated .class path fetched as a resource, so its presence is tested
     * without loading or initialising the other mod's class during mixin setup.
     */
    private static boolean isResourcePresent(String resourcePath)
    {
        return GuardFixMixinPlugin.class.getClassLoader().getResource(resourcePath) != null;
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    /**
     * Returning null adds no extra mixins beyond those listed in the mixin config.
     */
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
