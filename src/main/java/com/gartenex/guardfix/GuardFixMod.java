package com.gartenex.guardfix;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;

@Mod(GuardFixMod.MOD_ID)
public class GuardFixMod {

	public static final String MOD_ID = "guardfix";

	public GuardFixMod() {
		// Registered first so the COMMON config values can be read by the time common setup runs
		// below.
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, GuardFixConfig.SPEC);
		MinecraftForge.EVENT_BUS.register(new PassiveShieldBuffHandler());
		MinecraftForge.EVENT_BUS.register(new UnarmedCombatFix());
		MinecraftForge.EVENT_BUS.register(new DelayedTaskScheduler());
		// Movement tracker used by the dash-attack handling.
		MinecraftForge.EVENT_BUS.register(new DashAttackMovementTracker());
		// Diagnostic command registration.
		MinecraftForge.EVENT_BUS.addListener(EventAuditCommand::register);
		// Team-protection diagnostic: `/guardfix teamcheck [player]` reports FTB Teams / Combat
		// Evolution availability and whether a specific player pair is currently protected from
		// friendly fire / execution (see TeamProtection for the rules themselves).
		MinecraftForge.EVENT_BUS.addListener(TeamCheckCommand::register);
		// Client only: HoldFixArmed listens to a client-side event.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			HoldFixArmed.register();
		}
		GuardFixNet.init();
		MinecraftForge.EVENT_BUS.register(new ParCoolReconciler());
		MinecraftForge.EVENT_BUS.register(new ItemAttackAttributes());
		MinecraftForge.EVENT_BUS.register(new OffhandClearDiagnostic());

		// Creative tab additions (mod event bus).
		FMLJavaModLoadingContext.get().getModEventBus().register(new CreativeTabAdditions());

		// Built-in override resource packs.
		FMLJavaModLoadingContext.get().getModEventBus().addListener(BuiltinOverridePacks::onAddPackFinders);

		// Common setup arrives on the mod event bus, unlike the gameplay handlers above, which use
		// the Forge bus.
		FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
	}

	private void onCommonSetup(FMLCommonSetupEvent event) {
		// Deferred to enqueueWork so it runs on the main thread.
		event.enqueueWork(() -> {
			ItemStackSizeOverrides.apply();
			// Register the configured mod ids whose "animation has no constructor" warnings Epic
			// Fight should skip. Opt-in: only when the config flag is on.
			if (GuardFixConfig.SILENCE_ANIMATION_NO_CONSTRUCTOR_WARNINGS.get()) {
				// Each listed namespace is passed on as written; an empty list registers nothing.
				for (String namespace : GuardFixConfig.ANIMATION_NO_CONSTRUCTOR_NAMESPACES.get()) {
					AnimationManager.addNoWarningModId(namespace);
				}
			}
		});
	}
}
