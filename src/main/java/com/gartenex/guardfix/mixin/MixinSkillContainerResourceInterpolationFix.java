package com.gartenex.guardfix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;

/**
 * Keeps the previous-value fields used for interpolation in step with each update.
 *
 * Injects at {@code update()}'s {@code HEAD} to snapshot
 * {@code resource} ({@code duration}) into
 * {@code prevResource} ({@code prevDuration}) just before resource
 * ({@code duration}) changes, so interpolation runs between the old and new values.
 */
@Mixin(value = SkillContainer.class, remap = false)
public abstract class MixinSkillContainerResourceInterpolationFix {

    @Shadow protected float resource;
    @Shadow protected float prevResource;
    @Shadow protected int duration;
    @Shadow protected int prevDuration;

    /**
     * HEAD runs before update changes either field, so prev holds the previous tick's value. For
     * example, resource 3.0 updated to 3.5 interpolates to 3.25 at partial tick 0.5.
     */
    @Inject(method = "update", at = @At("HEAD"))
    private void guardfix$snapshotPrevValuesForInterpolation(CallbackInfo ci) {
        this.prevResource = this.resource;
        this.prevDuration = this.duration;
    }
}
