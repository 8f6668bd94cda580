/*
 * Takes over CapabilityItem's basic auto-attack motion at method entry and always answers with
 * five fist animations: auto 1 to 3, dash and air slash. Each entry comes from the epicfightx
 * AnimationsX field of the same name when that field exists, and from Epic Fight's own accessor
 * otherwise. Once a build finishes with nothing unexpected and no null entries, the list is
 * cached, and later calls get a fresh copy of it.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Supplies the fist auto-attack motion, preferring Epic Fight Extra's animations when they are available. */
@Mixin(value = CapabilityItem.class, remap = false, priority = 500)
public abstract class MixinCapabilityItemAutoAttackRepair {

    /**
     * Cached list of fist attack animations, only set once every lookup has settled
     * so a partial initialisation is never cached.
     */
    private static volatile List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> guardfix$settled;

    @Inject(method = "getBasicAutoAttackMotion", at = @At("HEAD"), cancellable = true)
    private static void guardfix$provideRepairedMotion(
            CallbackInfoReturnable<List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> cir) {

        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> ready = guardfix$settled;
        if (ready != null) {
            // A new ArrayList is made on each call, so a caller that changes the returned list
            // cannot touch the cached one.
            cir.setReturnValue(new ArrayList<>(ready));
            return;
        }

        // A one-element array lets guardfix$resolveX clear the flag for the caller.
        boolean[] settled = { true };
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> repaired = new ArrayList<>();
        repaired.add(guardfix$resolveX("FIST_AUTO1",    Animations.FIST_AUTO1,    settled));
        repaired.add(guardfix$resolveX("FIST_AUTO2",    Animations.FIST_AUTO2,    settled));
        repaired.add(guardfix$resolveX("FIST_AUTO3",    Animations.FIST_AUTO3,    settled));
        repaired.add(guardfix$resolveX("FIST_DASH",     Animations.FIST_DASH,     settled));
        repaired.add(guardfix$resolveX("FIST_AIR_SLASH", Animations.FIST_AIR_SLASH, settled));

        // List.copyOf throws on null entries, so a list holding any null is returned uncached and
        // rebuilt on the next call.
        if (settled[0] && !repaired.contains(null)) {
            guardfix$settled = List.copyOf(repaired);
        }
        // Setting the return value on this cancellable HEAD injection skips the original method
        // body.
        cir.setReturnValue(repaired);

        if (DebugLog.enabled()) {
            DebugLog.log("[CapabilityItemAutoAttackRepair] supplied FIST auto-attack motion "
                    + "(pre-empting any null-poisoned list, including Epic Fight Extra's own "
                    + "competing override): {}{}", repaired, settled[0] ? " (settled, now cached)" : " (not settled yet)");
        }
    }

    @SuppressWarnings("unchecked")
    private static AnimationManager.AnimationAccessor<? extends AttackAnimation> guardfix$resolveX(
            String fieldName,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> vanillaFallback,
            boolean[] settled) {
        // A missing class or field is an expected outcome and keeps settled true, so the Epic
        // Fight fallback gets cached. A field of another type or a reflective failure clears the
        // flag, so the next call tries again.
        try {
            Class<?> animationsX = Class.forName("com.asanginxst.epicfightx.gameassets.animations.AnimationsX");
            Field field = animationsX.getField(fieldName);
            Object value = field.get(null);
            if (value instanceof AnimationManager.AnimationAccessor<?> accessor) {
                return (AnimationManager.AnimationAccessor<? extends AttackAnimation>) accessor;
            }
            settled[0] = false;
        } catch (ClassNotFoundException | NoSuchFieldException expected) {
        } catch (ReflectiveOperationException | ClassCastException unexpected) {
            settled[0] = false; // Don't cache if anything went wrong.
        }
        return vanillaFallback;
    }
}
