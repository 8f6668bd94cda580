// Stand-in for Epic Fight's DynamicAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Anything an {@link AnimationPlayer} can play: a clip or a link into one. Times are in seconds. */
public abstract class DynamicAnimation {
    public abstract float getTotalTime();

    public abstract float getPlaySpeed(LivingEntityPatch<?> entitypatch);

    public boolean isRepeat() {
        return false;
    }

    /** The clip this stands for (a link answers with the clip it leads to). */
    public abstract AssetAccessor<? extends StaticAnimation> getRealAnimation();

    public abstract EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime);

    /** Called when it is asked to play. */
    public void begin(LivingEntityPatch<?> entitypatch) {
    }

    /** Called every tick after the player advanced its clock. */
    public void tick(LivingEntityPatch<?> entitypatch, AnimationPlayer player) {
    }

    /** {@code isEnd}: it played to its end; false when something replaced it earlier. */
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
    }
}
