/*
 * Cancels any of six SkillDataManager setter and sync methods before its body runs when the
 * manager does not hold the given key. Each injection passes its key and callback to one shared
 * check, which asks the manager's own hasData and cancels on a miss. A static, thread-safe set
 * shared by all manager instances records which keys have already been warned about.
 */
package com.gartenex.guardfix.mixin;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataManager;

/**
 * Treats writing / syncing an unregistered SkillDataKey as a no-op instead of letting it crash the
 * player tick.
 *
 * <p>Each skipped key is logged once; later writes to the same key are skipped silently.
 */
@Mixin(value = SkillDataManager.class, remap = false)
public abstract class MixinSkillDataUnregisteredGuard {

    private static final Logger GUARDFIX_LOGGER = LogUtils.getLogger();

    /**
     * Keys are tracked by their String.valueOf form, so two keys that print the same share one
     * warning. The set is never cleared, so each form is logged at most once while the class stays
     * loaded.
     */
    private static final Set<String> GUARDFIX_REPORTED = ConcurrentHashMap.newKeySet();

    @Inject(method = "setDataRawtype", at = @At("HEAD"), cancellable = true)
    private void guardfix$rawtype(SkillDataKey<?> dataKey, Object value, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    @Inject(method = "setDataF", at = @At("HEAD"), cancellable = true)
    private void guardfix$setDataF(SkillDataKey<?> dataKey, Function<?, ?> function, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    /**
     * The full descriptor picks the two-argument overload; the one below picks the ServerPlayer
     * overload, and each needs its own injection.
     */
    @Inject(method = "setDataSync(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V", at = @At("HEAD"), cancellable = true)
    private void guardfix$sync(SkillDataKey<?> dataKey, Object value, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    @Inject(method = "setDataSync(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;Lnet/minecraft/server/level/ServerPlayer;)V", at = @At("HEAD"), cancellable = true)
    private void guardfix$syncServer(SkillDataKey<?> dataKey, Object value, ServerPlayer serverPlayer, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    @Inject(method = "setDataSyncF(Lyesman/epicfight/skill/SkillDataKey;Ljava/util/function/Function;)V", at = @At("HEAD"), cancellable = true)
    private void guardfix$syncF(SkillDataKey<?> dataKey, Function<?, ?> function, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    @Inject(method = "setDataSyncF(Lyesman/epicfight/skill/SkillDataKey;Ljava/util/function/Function;Lnet/minecraft/server/level/ServerPlayer;)V", at = @At("HEAD"), cancellable = true)
    private void guardfix$syncFServer(SkillDataKey<?> dataKey, Function<?, ?> function, ServerPlayer serverPlayer, CallbackInfo ci) {
        this.guardfix$skipIfUnregistered(dataKey, ci);
    }

    private void guardfix$skipIfUnregistered(SkillDataKey<?> dataKey, CallbackInfo ci) {
        // The double cast compiles because the mixin class is not a SkillDataManager subtype in
        // source, while at runtime this is the target manager.
        if (!((SkillDataManager) (Object) this).hasData(dataKey)) {
            // Cancelling comes before the logging check, so repeated misses are still skipped even
            // though they are no longer logged.
            ci.cancel();

            // add returns true only for the first occurrence, which limits the warning to that
            // call.
            if (GUARDFIX_REPORTED.add(String.valueOf(dataKey))) {
                GUARDFIX_LOGGER.warn(
                        "guardfix: skipped a write to an unregistered skill data key {} (would have crashed the player tick)",
                        dataKey);
            }
        }
    }
}
