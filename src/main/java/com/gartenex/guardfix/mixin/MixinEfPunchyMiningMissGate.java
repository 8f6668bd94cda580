package com.gartenex.guardfix.mixin;

import com.mojang.logging.LogUtils;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;

/**
 * Gates efpunchycompat's EpicFightBridge.isBlockMiningMissShakeScenario: in
 * Epic Fight mode, while the main-hand item is one of ClientConfig's
 * combat-preferred items, the scenario reports false so efpunchycompat does
 * not suppress the attack animation. Config-gated; a failure is logged once
 * and leaves efpunchycompat's own behaviour in place.
 */
@Pseudo
@Mixin(targets = "com.example.efpunchycompat.compat.EpicFightBridge", remap = false)
public abstract class MixinEfPunchyMiningMissGate
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Not reset anywhere, so only the first failure is logged for the life of the game.
     */
    private static boolean guardfix$warned;

    /**
     * At HEAD with cancellable, setting a return value skips the whole original method. Otherwise
     * the original runs as usual.
     */
    @Inject(method = "isBlockMiningMissShakeScenario", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$notWhileWieldingCombatWeapon(LocalPlayerPatch patch,
            CallbackInfoReturnable<Boolean> cir)
    {
        try
        {
            // When the config option is off, the gate below is skipped entirely.
            if (patch == null || !GuardFixConfig.FIX_EFPUNCHY_COMPAT_BLOCKING_ATTACK.get()) return;
            if (!patch.isEpicFightMode()) return;
            Minecraft mc = Minecraft.m_91087_();
            // With no local player there is nothing to check, and the original answer stands.
            if (mc.f_91074_ == null) return;
            Item held = mc.f_91074_.m_21205_().m_41720_();
            // This only ever forces false. For items outside combatPreferredItems, efpunchycompat
            // decides.
            if (ClientConfig.combatPreferredItems.contains(held))
            {
                cir.setReturnValue(false);
                // The false is already set at this point. If the debug logging below throws, the
                // catch still leaves that false as the result.
                if (DebugLog.enabled())
                {
                    DebugLog.logIfChanged("efpunchyMiningMissGate", String.valueOf(held),
                            "[guardfix][attack] efpunchycompat mining-miss suppression skipped: battle mode + "
                                    + "combat-preferred {} (so canPlayAttackAnimation() is not forced false)",
                            ForgeRegistries.ITEMS.getKey(held));
                }
            }
        }
        catch (Throwable t)
        {
            // A Throwable caught before setReturnValue leaves the original method to run, since
            // nothing was cancelled.
            if (!guardfix$warned)
            {
                guardfix$warned = true;
                LOGGER.warn("guardfix: efpunchycompat mining-miss gate failed (reported once); "
                        + "efpunchycompat's own behaviour stays", t);
            }
        }
    }
}
