// Stand-in for Epic Fight's MirrorAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A clip with a left and a right variant: it plays the side of the hand the entity uses when it begins. */
public class MirrorAnimation extends StaticAnimation {
    private InteractionHand usedHand;

    public MirrorAnimation(float transitionTime, float playSpeed, float totalTime, boolean repeat) {
        super(transitionTime, playSpeed, totalTime, repeat);
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        this.usedHand = entitypatch.getOriginal().m_7655_();
        super.begin(entitypatch);
    }

    /** The hand whose side the last begin picked (OFF_HAND plays the mirrored variant). */
    public InteractionHand getUsedHand() {
        return usedHand;
    }
}
