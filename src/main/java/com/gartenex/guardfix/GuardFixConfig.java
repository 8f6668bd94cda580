/*
 * Defines the mod's Forge config: one static initializer walks a single ForgeConfigSpec.Builder
 * through every option, giving each its help text and a default, a numeric range or a list
 * validator, then freezes the result into SPEC. The public static handles are what other code
 * reads, and they reflect the file only once SPEC has been registered and its config loaded. The
 * order of entries in the generated file follows the order of define calls in the static block,
 * not the order of the field declarations. Every option sits at the top level, because the builder
 * is never pushed into a section.
 */
package com.gartenex.guardfix;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The class is final and its constructor is private, so it is never instantiated. All of its state
 * is the static spec and the value handles, each assigned once by the static block when the JVM
 * first initializes the class.
 */
public final class GuardFixConfig {

    /**
     * SPEC is the built spec that describes every option in this class, and the handles declared
     * below all belong to it. It is assigned only at the end of the static block, after every
     * define call has run.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle is a key into SPEC rather than a stored value. Its get() reflects the player's
     * file only after SPEC has been registered and loaded, so any code that reads these handles
     * has to run after loading.
     */
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING_ENABLED;

    /**
     * These fields are declared in a different order from the one the static block defines them
     * in. The define order decides where entries appear in the generated file, so reordering these
     * declarations changes nothing on disk.
     */
    public static final ForgeConfigSpec.BooleanValue ALLOW_JUMP_AT_COMBO_CANCEL_WINDOW;
    public static final ForgeConfigSpec.BooleanValue CHARGE_PRIORITY_OVER_COMBO;
    public static final ForgeConfigSpec.BooleanValue RESTORE_COMPOSITE_HOLD_AFTER_ACTION;
    public static final ForgeConfigSpec.BooleanValue ANIMATOR_TRACE_LOGGING;
    public static final ForgeConfigSpec.BooleanValue REPLAY_SKIPPED_EARLY_EVENTS;
    public static final ForgeConfigSpec.BooleanValue FIX_EFPUNCHY_COMPAT_BLOCKING_ATTACK;
    public static final ForgeConfigSpec.BooleanValue IGNORE_DURABILITY_ONLY_EQUIP_CHANGE;
    public static final ForgeConfigSpec.BooleanValue SHIELD_MOTION_FOR_WEAPON_GUARD;
    public static final ForgeConfigSpec.BooleanValue BLOCK_TEAM_FRIENDLY_FIRE;
    public static final ForgeConfigSpec.BooleanValue BLOCK_PLAYER_EXECUTION;
    public static final ForgeConfigSpec.BooleanValue SUPER_GOLEM_WALK_HYSTERESIS;
    /**
     * Both golem speeds are doubles in walk-animation speed units. The spec checks each against
     * its own range only, so it does not compare the start speed with the stop speed.
     */
    public static final ForgeConfigSpec.DoubleValue SUPER_GOLEM_WALK_STOP_SPEED;
    public static final ForgeConfigSpec.DoubleValue SUPER_GOLEM_WALK_START_SPEED;
    /**
     * Tick counts in this class run at 20 ticks per second. The default of 4 here is 0.2 s, and
     * the upper bound of 40 is 2 s.
     */
    public static final ForgeConfigSpec.IntValue MEEN_AUTO3_REPEAT_DELAY_TICKS;
    public static final ForgeConfigSpec.BooleanValue PASSIVE_SHIELD_BUFF_ENABLED;
    public static final ForgeConfigSpec.IntValue SHIELD_DAMAGE_PER_BLOCK;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PARRYING_BONUS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD;
    /**
     * The wildcard element type comes from defineList's signature. Callers can read entries as
     * String, but they cannot add to the list through this type.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WEAPON_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_CREATIVE_TAB_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_MAX_STACK_SIZE_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_ATTACK_ATTRIBUTES;
    public static final ForgeConfigSpec.BooleanValue SILENCE_ANIMATION_NO_CONSTRUCTOR_WARNINGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ANIMATION_NO_CONSTRUCTOR_NAMESPACES;
    public static final ForgeConfigSpec.BooleanValue RESTORE_TORMENT_EARLY_RELEASE_DASH;
    public static final ForgeConfigSpec.BooleanValue DASH_ATTACK_TRACE_LOGGING;
    public static final ForgeConfigSpec.BooleanValue FIX_STALE_SERVER_SPRINT;
    /**
     * This value counts server ticks. The default of 3 is 0.15 s, and the allowed range of 1 to 40
     * spans 0.05 s to 2 s.
     */
    public static final ForgeConfigSpec.IntValue STALE_SPRINT_RESET_TICKS;
    public static final ForgeConfigSpec.BooleanValue RECONCILE_PARCOOL_ACTIONS;
    /**
     * This is an IntValue, so the file entry must be a whole number of ticks.
     */
    public static final ForgeConfigSpec.IntValue RECONCILE_PARCOOL_TICKS;

    /**
     * The constructor is private so that no instance ever exists; every member is static.
     */
    private GuardFixConfig() {
    }

    static {
        // One builder collects every option. comment() only stores text for the next define call,
        // so each comment and its define must stay adjacent, or the help text attaches to the
        // wrong key.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The string passed to define is the key stored in the file, not the Java field name.
        // Renaming that string makes Forge see existing files as lacking the option, so a player's
        // saved choice falls back to the default false.
        DEBUG_LOGGING_ENABLED = builder
                .comment("Whether guardfix writes its own diagnostic lines to guardfix-debug.log (instance root) and latest.log at all.",
                        "Every hot-path log line is already throttled to only fire when the logged state actually changes, not every tick, but this still means a growing log file for as long as it's on. Purely diagnostic -- has zero effect on any guard/parry/combat behavior either way.",
                        "Default false: off for normal play. Turn it on only when actually diagnosing a reported issue (e.g. the author asks for a guardfix-debug.log), then turn it back off.")
                .define("debugLoggingEnabled", false);

        // define with a boolean default produces a BooleanValue, so the entry in the file is
        // expected to be true or false. This one starts as true in a fresh file.
        PASSIVE_SHIELD_BUFF_ENABLED = builder
                .comment("Whether the passive Resistance buff for the shield + one-handed-weapon combo (PassiveShieldBuffHandler) is applied at all.",
                        "Everything else guardfix does (guard/parry fixes, stamina, unarmed combat, torment dash) is unaffected by this.")
                .define("passiveShieldBuffEnabled", true);
        // defineInRange holds the value between 1 and 5 inclusive, with a default of 1. Because
        // the lower bound is 1, this setting cannot bring the per-block durability cost below one
        // point.
        SHIELD_DAMAGE_PER_BLOCK = builder
                .comment("Durability damage dealt to the shield itself every time the eligible combo successfully blocks an attack.",
                        "Guarding costs no stamina and the block-penalty multiplier is reset (see the guard/parry mixins), so without this the shield was a completely free, infinite-use tank -- this gives blocking a real (if slow) cost again.")
                .defineInRange("shieldDamagePerBlock", 1, 1, 5);
        // With the default false, the timing-based bonus stays unavailable unless a player edits
        // the file to true.
        ALLOW_PARRYING_BONUS = builder
                .comment("Whether the eligible combo can still get the bonus 'well-timed parry' payoff -- EFN's EFNParryingSkill perfect-timing window, and WoM Perfect Bulwark's charge>=5 active-parry finisher.",
                        "Both still fully block/negate the hit either way; this only controls the EXTRA reward (bonus knockback reduction, shake-penalty reset, or the counter-attack finisher) on top of a normal block.",
                        "Default false: every block is treated as a plain guard, no bonus payoff, regardless of timing.")
                .define("allowParryingBonus", false);
        // Two-handed eligibility is off by default, so with an untouched file only one-handed
        // weapons take part in the shield combo, which is also what the shieldMotionForWeaponGuard
        // help text assumes.
        ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD = builder
                .comment("Whether a two-handed weapon (per CapabilityItem#getStyle) is also eligible for guardfix's shield-combo treatment (guard/parry, free stamina, penalty reset, passive buff).",
                        "Default false: two-handed weapon + shield gets no special treatment from guardfix at all, same as vanilla Epic Fight/addon behavior.")
                .define("allowTwoHandedWeaponWithShield", false);

        // defineList takes a default list plus an element validator. The validator here only
        // checks that each entry is a String, so a string that is not a real registry name, or
        // names an item that is not installed, still passes. The default is built with List.of,
        // which is unmodifiable.
        WEAPON_BLACKLIST = builder
                .comment("Item registry names (e.g. \"wom:napoleon\") excluded from guardfix's shield-eligible-combo treatment entirely, regardless of the settings above -- the weapon behaves exactly as vanilla Epic Fight/its addon intends.",
                        "Needed for weapons whose own mechanic fires on right-click (Player Interact/USE, e.g. WoM's Napoleon reload-and-shoot): forcing GuardSkill.canExecute() true for the shield combo makes Epic Fight's own USE/GUARD key-conflict resolution (ControlEngine$Events.interactionEvent) treat that right-click as a guard attempt and cancel the item-use event outright, so the weapon's own skill never fires at all.",
                        "wom:tormented_mind, simplyswords:livyatan, and simplyswords:hearthflame are pre-listed for the same reason via a different path: all three share WoM's TormentPassiveSkill, whose own charge-hold detection polls the GUARD keybind directly, so forcing GuardSkill available makes Epic Fight's own GuardSkill fight over the same key press and corrupts the charge gauge.",
                        "The remaining simplyswords: entries share the same problem via 8 other WoM weapon-innate/weapon-passive skill classes confirmed (via decompile) to also poll EpicFightKeyMappings.GUARD directly: DemonicAscensionSkill (awakened_lichblade, soulrender), SolarArcanaSkill (brimstone_claymore, waking_lichblade), DemonMarkPassiveSkill (caelestis, magiscythe, runic_scythe, soulrender), RegierungSkill (righteous_relic, runic_longsword, sunfire), SakuraStateSkill (runic_katana, whisperwind). An audit of all 428 installed mods (searched compiled bytecode for EpicFightKeyMappings.GUARD references) found no other addon in this modpack uses this exact pattern -- every other candidate (wukong, epicfight_awaken, EFN's ScytheSkill/ThornWheelSkill, p1nero_bow) polls its own dedicated keybind (EpicFightKeyMappings.WEAPON_INNATE_SKILL or a mod-specific one) instead, which does not conflict.",
                        "wom:napoleon is pre-listed as a confirmed case; add any other weapon that silently stops responding to right-click, or shows unstable resource/gauge values, once shield-combo guarding is enabled for it.")
                .defineList("weaponBlacklist",
                        List.of(
                                "wom:napoleon",
                                "wom:tormented_mind",
                                "simplyswords:livyatan",
                                "simplyswords:hearthflame",
                                "simplyswords:awakened_lichblade",
                                "simplyswords:brimstone_claymore",
                                "simplyswords:caelestis",
                                "simplyswords:magiscythe",
                                "simplyswords:righteous_relic",
                                "simplyswords:runic_katana",
                                "simplyswords:runic_longsword",
                                "simplyswords:runic_scythe",
                                "simplyswords:soulrender",
                                "simplyswords:sunfire",
                                "simplyswords:waking_lichblade",
                                "simplyswords:whisperwind"),
                        o -> o instanceof String);

        // The default is false, so the restored behavior only happens once a player sets this key
        // to true in the file.
        RESTORE_TORMENT_EARLY_RELEASE_DASH = builder
                .comment(
                        "Restores WoM Torment's pre-2.0.171 behavior: releasing the charge below 20 ticks (without True Berserk active) plays WOMAnimations.TORMENT_DASH instead of doing nothing.",
                        "WoM removed this in the 2.0.171 stamina-rebalance patch (confirmed by decompiling and diffing TormentPassiveSkill.class between 2.0.164 and 2.0.171 -- the playAnimationSynchronized(TORMENT_DASH, ...) call was replaced with stopPlaying(TORMENT_CHARGE)), undocumented in the changelog beyond a vague 'charge will cost more stamina' note.",
                        "Default false: leaves WoM's current (intended, just underdocumented) design alone. Enable this only if you specifically want the old dash-on-early-release back.")
                .define("restoreTormentEarlyReleaseDash", false);

        // This switch works together with staleSprintResetTicks, defined right after it. This
        // value turns the correction on, and that count decides how long a disagreement must last
        // before the flag is set back.
        FIX_STALE_SERVER_SPRINT = builder
                .comment("Fixes the server-side sprint flag getting stuck ON while your client is not sprinting (every attack then comes out as the dash attack until you sprint yourself).",
                        "Cause: the vanilla client only tells the server about its sprint state when it CHANGES, but ParCool's FastRun forces player.setSprinting(true) on the server every tick while it is active and never undoes it when it ends (no onStopInServer). If your own sprint flag was already off by then (Epic Fight clears it during attack animations, epic_parcool_momentum keeps FastRun alive after wall jumps/vaults), the server flag stays true forever.",
                        "With this on, guardfix remembers the last sprint command the client actually sent and, if the server flag has been the opposite for staleSprintResetTicks ticks in a row, sets it back. If another mod immediately re-forces it, guardfix backs off for 5 seconds instead of fighting it.",
                        "Server-side. Default true.")
                .define("fixStaleServerSprint", true);

        // As the help text puts it, the count is of ticks in a row. With the default of 3,
        // mismatches on the first two ticks are tolerated and the reset comes on the third
        // consecutive one. The lower bound of 1 means at least one mismatched tick is always
        // needed.
        STALE_SPRINT_RESET_TICKS = builder
                .comment("How many consecutive server ticks the server sprint flag must disagree with the client's last sprint command before it is reset (20 ticks = 1 second).",
                        "Default 3. Lower = reacts faster, but a mod that sets the flag on purpose for a moment may get cut short. Ignored unless fixStaleServerSprint is true.")
                .defineInRange("staleSprintResetTicks", 3, 1, 40);

        // This switch is paired with reconcileParCoolTicks below. The spec only stores the
        // boolean; whether both client and server run the mod is not something a config value can
        // detect.
        RECONCILE_PARCOOL_ACTIONS = builder
                .comment("Ends ParCool actions whose SERVER-side copy got stuck in 'doing' while your client says they are not.",
                        "ParCool keeps a server copy of every action that only changes through start/finish messages from the client; when a finish never takes effect, the server keeps forcing things every tick -- FastRun keeps the sprint flag on (every attack becomes a dash), Crawl/Slide keep forcing the swimming pose (lowered eye height, pose flickering between crouch and standing, Shift does nothing) -- until you relog.",
                        "The client reports its own ParCool action state to the server (tiny packet, only when it changes plus a heartbeat every 2 seconds) and the server ends any action the client has not had running for reconcileParCoolTicks ticks. Needs guardfix on both client and server (otherwise it is inert) and ParCool installed. Default true.")
                .define("reconcileParCoolActions", true);

        // With the default of 40, an action must disagree with the client's report for 2 s, which
        // is one heartbeat interval as the help text describes it. The allowed range of 10 to 400
        // spans 0.5 s to 20 s.
        RECONCILE_PARCOOL_TICKS = builder
                .comment("How many consecutive ticks a server-side ParCool action must disagree with the client's report before it is ended (20 ticks = 1 second).",
                        "Default 40. Ignored unless reconcileParCoolActions is true.")
                .defineInRange("reconcileParCoolTicks", 40, 10, 400);

        // Like debugLoggingEnabled and animatorTraceLogging, this trace switch defaults to false,
        // so a fresh config writes no trace file.
        DASH_ATTACK_TRACE_LOGGING = builder
                .comment("Diagnostic only: writes <instance>/guardfix-dashtrace.log, independent of debugLoggingEnabled. Records sprint-flag on/off transitions, 'stuck sprint' episodes (flag on for 20+ ticks while standing practically still), every dash-gate decision and every attack animation started on the server with the code path that started it.",
                        "Use it to capture the 'every attack comes out as a dash attack' bug: turn it on, play until it happens, attack a few times, quit, and send the file. No effect on behavior. Default false.")
                .define("dashAttackTraceLogging", false);

        // The help text calls this client-side only, yet it lives in the same spec as the server
        // options. This class keeps no separation by side; which side reads the value depends only
        // on where the handle is used.
        ALLOW_JUMP_AT_COMBO_CANCEL_WINDOW = builder
                .comment("Lets you jump as soon as the attack animation you're playing would accept the next action (Epic Fight's own canBasicAttack() window, i.e. when the next combo hit could be queued), instead of only after the whole animation has finished.",
                        "Epic Fight zeroes ALL movement input (jump included) for as long as an attack animation's MOVEMENT_LOCKED state is set, which for many combo finishers lasts well past the point where the next attack is already allowed. With this on, only the JUMP key is let through in that window (walking stays locked), and the jump animation takes over from the remaining recovery. Never applies while hurt / knocked down / in non-attack actions (dodges, skills).",
                        "Client-side only. Default true.")
                .define("allowJumpAtComboCancelWindow", true);
        // The help text makes meenAuto3RepeatDelayTicks, defined next, apply only while this
        // switch is true.
        CHARGE_PRIORITY_OVER_COMBO = builder
                .comment("Epic Fight Nightfall's left+right-click charge weapons (Meen Spear, Ruins Great Sword) only look at the held buttons once the current attack animation lets you act again, so pressing both mid-combo was ignored until the combo had played out and the charge only started late.",
                        "With this on, a fresh left+right press during one of your own attack animations starts the charge immediately and cuts the combo. Never overrides hit-stun / knockdown, and never cuts the charge's own release attacks. Also stops Meen Spear's no-stack auto3 from restarting itself mid-animation while the buttons stay held.",
                        "Client-side only. Default true.")
                .define("chargePriorityOverCombo", true);
        // The range is 0 to 40 ticks. Unlike the other tick counts in this class, zero is allowed
        // here, and the help text defines it as repeating the moment the next action is permitted.
        MEEN_AUTO3_REPEAT_DELAY_TICKS = builder
                .comment("Meen Spear without enough stacks to charge: holding left+right click repeats the no-stack auto3 attack. It may be repeated this many ticks (20 = 1 second) after auto3 first allows the next action (Epic Fight's canBasicAttack() window, same point as the jump window).",
                        "Default 4 (0.2s). 0 = repeat the moment the next action is allowed. Ignored unless chargePriorityOverCombo is true. Client-side only.")
                .defineInRange("meenAuto3RepeatDelayTicks", 4, 0, 40);
        // The default is true. Although the help text limits the effect to installs that include
        // the relevant add-on, the define call runs unconditionally, so the key is written to the
        // file even when that add-on is absent.
        RESTORE_COMPOSITE_HOLD_AFTER_ACTION = builder
                .comment("Epic Fight Extra (epicfightx) builds weapon hold poses (e.g. the greatsword's two-hand idle) as an arms-only composite-layer animation over a default base idle. After an attack or skill the player went back to the plain biped/living/idle and the weapon's hold pose only returned once you walked, ran or jumped.",
                        "With this on, guardfix replays the weapon's composite hold animation when the player is back to ordinary living motion but that layer is still switched off. It never acts during dodges, sprint animations, skills or hit reactions.",
                        "Only applies when Epic Fight Extra is installed. Client-side only. Default true.")
                .define("restoreCompositeHoldAfterAction", true);
        // This diagnostic switch is separate from debugLoggingEnabled, with its own key and its
        // own default of false, so turning one on never turns on the other.
        ANIMATOR_TRACE_LOGGING = builder
                .comment("Diagnostic only: writes <instance>/guardfix-animtrace.log with an Epic Fight animator trace for the LOCAL player -- every composite-layer off()/playAnimation() call with the calling code, whether ClientAnimator.tick took its 'base animation ended' branch, and a state snapshot whenever the layer state changes.",
                        "Used to find out why a weapon's hold pose is lost after an attack/skill. Has no effect on behavior. Turn it on, reproduce once, turn it off again and send the file.",
                        "Default false. Client-side only.")
                .define("animatorTraceLogging", false);
        // The key stored in the file is replaySkippedEarlyAnimationEvents, which is longer than
        // the field name. Any lookup by key string must use that exact spelling.
        REPLAY_SKIPPED_EARLY_EVENTS = builder
                .comment("Epic Fight starts an attack animation after a short link (transition) that it rounds UP to whole ticks; at a high attack speed (play speed above ~2) the clip therefore begins a little after 0.0 (e.g. 0.052 s) and every animation event timed before that moment is silently skipped. Example: Weapons of Miracles' moonless dash attacks flip their verso/recto flag from an event at 0.05 s, so with a high attack speed the flag never flipped and only the recto dash (moonless_reversed_bypass) ever came out.",
                        "With this on, right after the link hands over to the clip, the clip's timed (InTimeEvent) events inside the skipped window are fired once, exactly as the first tick would have. Players only. Default true.",
                        "/guardfix eventaudit [speed] lists every installed animation that loses events at a given play speed (report: <instance>/guardfix-eventaudit.txt).")
                .define("replaySkippedEarlyAnimationEvents", true);
        // On by default, so a fresh config already blocks damage between members of the same team
        // whenever the team mod is present.
        BLOCK_TEAM_FRIENDLY_FIRE = builder
                .comment(
                        "FTB Teams: players of the SAME FTB team (party) can not hurt each other at all, even while PvP is enabled -- exactly as if PvP were disabled: an Epic Fight attack passes through a teammate without a hit, and a teammate's guard / parry is never triggered (nothing to block, nothing to parry).",
                        "Covers Epic Fight, Weapons of Miracles and Epic Fight Nightfall attack animations, arrows / projectiles of a teammate and other damage that is attributed to a teammate. Does nothing without FTB Teams. Server-side. Default true.")
                .define("blockTeamFriendlyFire", true);
        // The key adds "ForTeamOrNoPvp" to what the field name says. One boolean controls both
        // conditions in the help text, the same-team check and the PvP-disabled check; there is no
        // separate key for each.
        BLOCK_PLAYER_EXECUTION = builder
                .comment(
                        "Combat Evolution: a player can not execute (groggy target) or assassinate (from behind) another PLAYER when both are on the same FTB team, or when the server has PvP disabled. The execution prompt is hidden for such a target as well.",
                        "The PvP-disabled part also works without FTB Teams; the team part needs FTB Teams. Executions of mobs, and by mobs, are untouched. Only applies when Combat Evolution is installed. Default true.")
                .define("blockPlayerExecutionForTeamOrNoPvp", true);
        // One switch covers both the held guard pose and every block reaction; the spec has no
        // separate key for either part.
        SHIELD_MOTION_FOR_WEAPON_GUARD = builder
                .comment(
                        "Blocking with guardfix's weapon + shield combo normally shows the WEAPON's guard animations (the held guard pose and the hit reaction of every block), because the guard itself is the weapon's.",
                        "With this on, for the weapons that pass guardfix's shield-combo check (a one-handed weapon with a shield in the off hand), the held pose becomes the shield's off-hand block pose and every block / parry / active-guard reaction becomes Epic Fight's shield hit animation (biped/combat/hit_shield, off-hand variant). Guard breaks keep the weapon's animation.",
                        "Purely visual: damage, stamina, timing windows and parry rules are unchanged. Client + server (the reaction is chosen on the server). Default true.")
                .define("shieldMotionForWeaponGuard", true);
        // The key spells out "Equipment" where the field abbreviates it to EQUIP. This option
        // works together with shieldDamagePerBlock: since that range starts at 1, every block
        // changes the shield's damage value, which is exactly the kind of change this option
        // concerns.
        IGNORE_DURABILITY_ONLY_EQUIP_CHANGE = builder
                .comment(
                        "Epic Fight treats ANY change of a held item as 'the held item changed' -- including the item merely losing durability. On the server that ends a held guard (GuardSkill#cancelOnServer), so every block that costs the shield durability (shieldDamagePerBlock) dropped the guard and it had to be raised again with a new key press.",
                        "With this on, an equipment change that is nothing but the Damage value (same item, same count, same other NBT) is not passed to Epic Fight's held-item handling. Everything else is untouched. Default true.")
                .define("ignoreDurabilityOnlyEquipmentChange", true);
        // The key is fixEfPunchyCompatBlockingEpicFightAttack, which differs from the field name.
        // The default is true, and the entry is written even when the named third-party mod is
        // absent.
        FIX_EFPUNCHY_COMPAT_BLOCKING_ATTACK = builder
                .comment("Third-party mod 'EF x Punchy Compat' (efpunchycompat 1.0.4) forces Epic Fight's canPlayAttackAnimation() to false for one second after the crosshair has touched ANY block and then points at air (it is meant to stop a Punchy first-person shake while mining). In Epic Fight battle mode that makes Epic Fight stop cancelling the vanilla attack, so a vanilla arm swing / attack runs in the middle of your combo (seen with Moonless: mid-air or in front of a wall).",
                        "With this on, that suppression is skipped while Epic Fight battle mode is on and the main-hand item is one of Epic Fight's combat-preferred items. Mining mode and mining tools are untouched.",
                        "Only applies when efpunchycompat is installed. Client-side only. Default true.")
                .define("fixEfPunchyCompatBlockingEpicFightAttack", true);
        // This stores only the hysteresis switch. The two thresholds it gates are the next two
        // entries, and the help text marks both as ignored while this is false.
        SUPER_GOLEM_WALK_HYSTERESIS = builder
                .comment("Epic Fight - Super Golem: the epic-fight iron golem flickered between idle and walk while walking, because its walk/idle switch uses one high threshold (walk animation speed > 0.2) and the smoothed speed dips under it whenever the golem pauses for a few ticks (path recalculation, goal switch).",
                        "With this on, starting to walk still needs the mod's own 0.2, but a golem that is already walking only goes back to idle once the speed falls below superGolemWalkStopSpeed.",
                        "Only applies when super_golem is installed. Default true.")
                .define("superGolemWalkHysteresis", true);
        // The range is 0.0 to 0.2, with a default of 0.03. The upper bound equals the 0.2
        // threshold the help texts give as the mod's own value, so the stop speed can never be set
        // above it.
        SUPER_GOLEM_WALK_STOP_SPEED = builder
                .comment("Super Golem walk -> idle threshold (vanilla walkAnimation.speed units, 0 = standing still, 1 = full stride). Epic Fight's own iron golem uses 0.01.",
                        "Raise it if the golem keeps walking in place after it stopped; lower it if it still flickers. Ignored unless superGolemWalkHysteresis is true.")
                .defineInRange("superGolemWalkStopSpeed", 0.03, 0.0, 0.2);
        // The range is 0.0 to 0.5, with a default of 0.05. The bounds are fixed numbers unrelated
        // to superGolemWalkStopSpeed, so the spec accepts, for example, a start of 0.02 with a
        // stop of 0.03, even though the help text asks for the start to be higher.
        SUPER_GOLEM_WALK_START_SPEED = builder
                .comment("Super Golem idle -> walk threshold (vanilla walkAnimation.speed units). The mod's own value is 0.2, which keeps the golem in its idle pose for the first few ticks after it starts moving.",
                        "Default 0.05. Raise it toward 0.2 if the golem starts its walk animation too eagerly (e.g. when only nudged), lower it if the walk still starts late. Keep it above superGolemWalkStopSpeed. Ignored unless superGolemWalkHysteresis is true.")
                .defineInRange("superGolemWalkStartSpeed", 0.05, 0.0, 0.5);
        // This holds only the switch. The namespaces it acts on come from the list defined
        // immediately after it.
        SILENCE_ANIMATION_NO_CONSTRUCTOR_WARNINGS = builder
                .comment("Epic Fight logs \"Datapack animation reading failed: No constructor information has provided\" (with a stack trace in dev) for every animation JSON that has no \"constructor\" block -- which is every animation a mod defines in Java and only ships the motion data for. That is just noise (about 140 lines per start in this pack), but real mistakes in a datapack hide in it.",
                        "With this on, guardfix registers the namespaces in animationNoConstructorNamespaces with Epic Fight's own 'no warning' list (AnimationManager.addNoWarningModId). Nothing about the animations themselves changes. Default true.")
                .define("silenceAnimationNoConstructorWarnings", true);
        // The default holds 13 namespace strings. As with the other lists, the validator checks
        // only that each element is a String, not that the namespace belongs to an installed mod.
        ANIMATION_NO_CONSTRUCTOR_NAMESPACES = builder
                .comment("Namespaces whose 'No constructor information' warnings are silenced (see silenceAnimationNoConstructorWarnings). These are the ones that produced the noise in this modpack; add more if another mod's animations spam the log.")
                .defineList("animationNoConstructorNamespaces",
                        List.of("efn", "efn_enhance", "epicfight", "epicfightx", "epicfight_dd",
                                "efiscompat", "cdmoveset", "womplus", "wom", "woc_remastered",
                                "epicawaken_grappling_hook", "sword_soaring", "super_golem"),
                        o -> o instanceof String);

        // Each entry is one pipe-separated pair, tab id first and then item id. The validator
        // neither splits nor checks that format, so the spec still accepts an entry with no "|" in
        // it.
        EXTRA_CREATIVE_TAB_ITEMS = builder
                .comment("Items a mod registered but never put in a creative tab (so they cannot be found in the creative inventory or JEI), added to a creative tab of your choice.",
                        "Entries are \"tab_id|item_id\". Entries whose item or tab does not exist are ignored, so this is safe when the mod is absent.",
                        "Default: Warriors-of-World add-on w_o_w_armors_and_weapons ships garras and gran_katana_curva_fuego registered but without any tab; they are added to its 'armas' tab.")
                .defineList("extraCreativeTabItems",
                        List.of("w_o_w_armors_and_weapons:armas|w_o_w_armors_and_weapons:garras",
                                "w_o_w_armors_and_weapons:armas|w_o_w_armors_and_weapons:gran_katana_curva_fuego"),
                        o -> o instanceof String);
        // Entries pair an item id with a size after "|". The validator checks only the element
        // type, so the 1 to 99 limit from the help text is not applied by the spec, and a string
        // ending in "|0" or "|500" passes it.
        ITEM_MAX_STACK_SIZE_OVERRIDES = builder
                .comment("Fixes items a mod registered with a broken maximum stack size. Entries are \"item_id|size\" (1-99); items that are not installed are ignored.",
                        "Default: w_o_w_armors_and_weapons:garras is registered with stacksTo(0), which cannot be placed into an inventory slot (only picked up from the ground).")
                .defineList("itemMaxStackSizeOverrides",
                        List.of("w_o_w_armors_and_weapons:garras|1"),
                        o -> o instanceof String);
        // Each entry has three pipe-separated fields: item id, attack damage and attack speed. The
        // default uses 8.0 and 2.0, matching the vanilla tooltip numbers the help text describes.
        // The numbers are only text inside the string, so the spec accepts entries whose numbers
        // would not parse.
        ITEM_ATTACK_ATTRIBUTES = builder
                .comment("Gives items that were registered without any attack stats an attack damage and attack speed (main hand). Entries are \"item_id|attack_damage|attack_speed\" using the numbers a vanilla tooltip shows (netherite sword = 8.0 / 1.6). Items that are not installed are ignored.",
                        "Default: w_o_w_armors_and_weapons:garras (a plain Item that hits like a bare fist) gets netherite-sword damage 8.0 and a faster 2.0 attack speed, matching its netherite crafting cost. Change the numbers to taste.")
                .defineList("itemAttackAttributes",
                        List.of("w_o_w_armors_and_weapons:garras|8.0|2.0"),
                        o -> o instanceof String);

        // This is the last step of the static block. Every handle above was created from this
        // builder, so build() captures all of them into the single spec, and no define call may
        // follow it.
        SPEC = builder.build();
    }
}
