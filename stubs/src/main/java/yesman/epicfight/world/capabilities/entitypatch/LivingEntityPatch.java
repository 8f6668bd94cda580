// Stand-in for Epic Fight's LivingEntityPatch (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

/** Epic Fight's data attached to a living entity: its animator and living motions. */
public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    public LivingMotion currentCompositeMotion = LivingMotions.IDLE;

    public LivingEntityPatch(T original) {
        this.original = original;
        this.animator = isLogicalClient() ? new ClientAnimator(this) : new ServerAnimator(this);
    }

    public T getOriginal() {
        return original;
    }

    public boolean isLogicalClient() {
        Level level = original.m_9236_();
        return level != null && level.f_46443_;
    }

    public Animator getAnimator() {
        return animator;
    }

    public EntityState getEntityState() {
        return animator.getEntityState();
    }

    /**
     * Picks the living motion from the horizontal velocity: WALK when moving, IDLE when not. With
     * {@code considerInaction} the motion is kept while an action plays.
     */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && getEntityState().inaction()) {
            return;
        }
        Vec3 velocity = original.m_20184_();
        currentLivingMotion = Math.hypot(velocity.f_82479_, velocity.f_82481_) > 0.01D ? LivingMotions.WALK : LivingMotions.IDLE;
    }

    /** Plays on this side's animator (the stand-in runs both sides in one JVM, so there is nothing to send). */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        animator.playAnimation(animation, transitionTimeModifier);
    }

    /** Stops {@code animation} if it is what plays now. */
    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        AnimationPlayer player = animator.getPlayerFor(animation);
        if (player.getRealAnimation() == animation) {
            player.stop(this, null);
        }
    }
}
