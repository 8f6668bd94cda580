/*
 * Resolves once which Entity Culling Cullable interface can be loaded, and reroutes EFN's static
 * CullableUtil helpers to match. Each HEAD injection reads the cached state: state 1 lets the
 * original method body run, state 2 reimplements the helper on access.Cullable and cancels, and
 * state 3 returns fixed values or cancels. @Pseudo allows the mixin to target a class that may be
 * absent, and require = 0 makes each injection optional.
 */
package com.gartenex.guardfix.mixin;

import com.mojang.logging.LogUtils;

import dev.tr7zw.entityculling.access.Cullable;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bridges EFN's {@code CullableUtil} onto whichever Entity Culling {@code Cullable}
 * interface is installed.
 *
 * <p>If the {@code versionless.access.Cullable} interface EFN refers to exists, EFN's own
 * methods run unchanged. If only {@code access.Cullable} exists, every helper is routed to
 * it. If neither exists, the helpers become no-ops: entities count as not culled and
 * forced visible, and the setters do nothing.</p>
 */
@Pseudo
@Mixin(targets = "com.hm.efn.util.CullableUtil", remap = false)
public abstract class MixinEfnCullableCompat {

    /** 0 = not resolved yet, 1 = {@code versionless.access.Cullable} exists, 2 = only
     *  {@code access.Cullable} exists, 3 = neither exists. Resolved once. */
    @Unique private static volatile int guardfix$state = 0;

    /**
     * Resolves the state lazily on first use; concurrent first calls may each run the lookup, but
     * they reach the same value and write it to the volatile field.
     */
    @Unique
    private static int guardfix$state() {
        // The field is read into a local once, so the check and the return see the same value.
        int s = guardfix$state;
        if (s != 0) {
            return s;
        }
        // LinkageError is caught along with ClassNotFoundException, so a class that exists but
        // fails to link or initialize counts as absent and the next option is tried.
        try {
            Class.forName("dev.tr7zw.entityculling.versionless.access.Cullable");
            s = 1;
        } catch (ClassNotFoundException | LinkageError ignored) {
            try {
                Class.forName("dev.tr7zw.entityculling.access.Cullable");
                s = 2;
                // The message is logged only by the call that resolves the state.
                LogUtils.getLogger().info("guardfix: Entity Culling uses dev.tr7zw.entityculling.access.Cullable "
                        + "(not the versionless package Epic Fight Nightfall names) -- routing EFN's culling helpers to it");
            } catch (ClassNotFoundException | LinkageError ignored2) {
                s = 3;
                LogUtils.getLogger().warn("guardfix: no usable Entity Culling Cullable interface found -- EFN's culling helpers are no-ops");
            }
        }
        // Only the resolved values 1 to 3 are stored, so later calls return early without running
        // Class.forName again.
        guardfix$state = s;
        return s;
    }

    @Inject(method = "isCulled", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$isCulled(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        int s = guardfix$state();
        if (s == 2) {
            // An entity that does not implement access.Cullable counts as not culled.
            cir.setReturnValue(entity instanceof Cullable c && c.isCulled());
        } else if (s == 3) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isForcedVisible", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$isForcedVisible(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        int s = guardfix$state();
        if (s == 2) {
            // An entity that does not implement access.Cullable counts as forced visible, matching
            // the state 3 default.
            cir.setReturnValue(!(entity instanceof Cullable c) || c.isForcedVisible());
        } else if (s == 3) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "setCulled", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$setCulled(Entity entity, boolean culled, CallbackInfo ci) {
        int s = guardfix$state();
        if (s == 2) {
            // The call is cancelled even when the entity is not Cullable, so EFN's body never runs
            // against the missing versionless interface.
            if (entity instanceof Cullable c) {
                c.setCulled(culled);
            }
            ci.cancel();
        } else if (s == 3) {
            ci.cancel();
        }
    }

    @Inject(method = "setTimeout", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$setTimeout(Entity entity, CallbackInfo ci) {
        int s = guardfix$state();
        if (s == 2) {
            if (entity instanceof Cullable c) {
                c.setTimeout();
            }
            ci.cancel();
        } else if (s == 3) {
            ci.cancel();
        }
    }

    @Inject(method = "setAlwaysVisible", at = @At("HEAD"), cancellable = true, require = 0)
    private static void guardfix$setAlwaysVisible(Entity entity, CallbackInfo ci) {
        int s = guardfix$state();
        if (s == 2) {
            if (entity instanceof Cullable c) {
                // Always-visible is built from three calls on access.Cullable: clear culled, clear
                // out-of-camera, then set the timeout.
                c.setCulled(false);
                c.setOutOfCamera(false);
                c.setTimeout();
            }
            ci.cancel();
        } else if (s == 3) {
            // In state 1 none of these helpers cancel, so EFN's original setAlwaysVisible runs.
            ci.cancel();
        }
    }
}
