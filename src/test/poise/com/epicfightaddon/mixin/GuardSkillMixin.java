// Test-only presence marker of BK's Poise and Stance (GuardFix test host): GuardFixMixinPlugin only asks whether this class file exists.
package com.epicfightaddon.mixin;

public class GuardSkillMixin {}
