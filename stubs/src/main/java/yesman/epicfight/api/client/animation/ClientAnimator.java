// Stand-in for Epic Fight's ClientAnimator (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.SelectiveAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The client animator (ticked after its patch updated the living motions): a base layer plus one composite layer per priority. Living motions map to looping
 * animations: the base one from this animator's table, the composite one from the main-hand item's living
 * motion modifier first, then the table.
 */
public class ClientAnimator extends Animator {
    private LivingMotion currentMotion = LivingMotions.IDLE;
    private LivingMotion currentCompositeMotion = LivingMotions.IDLE;
    public final Layer.BaseLayer baseLayer = new Layer.BaseLayer();
    private final Map<Layer.Priority, Layer> compositeLayers = new EnumMap<>(Layer.Priority.class);
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> compositeLivingAnimations = new HashMap<>();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        for (Layer.Priority priority : Layer.Priority.values()) {
            compositeLayers.put(priority, new Layer(priority));
        }
        // The living-motion tables get fixed entries here, and this stub's ClientAnimator has no
        // method shown that adds to them. In Epic Fight the animator starts with these tables
        // empty, and the entity patch fills them while it sets up its animator.
        livingAnimations.put(LivingMotions.IDLE, Animations.BIPED_IDLE);
        livingAnimations.put(LivingMotions.WALK, Animations.BIPED_WALK);
        compositeLivingAnimations.put(LivingMotions.BLOCK_SHIELD, Animations.BIPED_BLOCK);
    }

    public AssetAccessor<? extends StaticAnimation> getLivingMotion(LivingMotion motion) {
        return livingAnimations.get(motion);
    }

    public AssetAccessor<? extends StaticAnimation> getCompositeLivingMotion(LivingMotion motion) {
        AssetAccessor<? extends StaticAnimation> fromItem = EpicFightCapabilities.getItemCapability(entitypatch.getOriginal().m_21205_())
                .map(capability -> capability.getLivingMotionModifier(entitypatch, InteractionHand.MAIN_HAND).get(motion))
                .orElse(null);
        return fromItem != null ? fromItem : compositeLivingAnimations.get(motion);
    }

    public Layer getCompositeLayer(Layer.Priority priority) {
        return compositeLayers.get(priority);
    }

    /** Composite clips go to their priority's composite layer, the rest to the base layer. */
    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier) {
        if (nextAnimation == null || nextAnimation.isEmpty()) {
            return;
        }
        if (nextAnimation.get() instanceof SelectiveAnimation selective) {
            nextAnimation = selective.select(entitypatch);
        }
        StaticAnimation animation = nextAnimation.get();
        Layer layer = animation.isCompositeLayer() ? getCompositeLayer(animation.getPriority()) : baseLayer;
        layer.playAnimation(nextAnimation, entitypatch, transitionTimeModifier);
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> playingAnimation) {
        if (playingAnimation != null) {
            for (Layer layer : compositeLayers.values()) {
                if (!layer.isOff() && (layer.animationPlayer.getAnimation() == playingAnimation
                        || layer.animationPlayer.getRealAnimation() == playingAnimation)) {
                    return layer.animationPlayer;
                }
            }
        }
        return baseLayer.animationPlayer;
    }

    @Override
    public void tick() {
        if (baseLayer.animationPlayer.isEnd() && baseLayer.getNextAnimation() == null) {
            // The base clip ended: back to the living motion.
            entitypatch.updateMotion(false);
            currentMotion = entitypatch.currentLivingMotion;
            playAnimation(getLivingMotion(currentMotion), 0F);
        } else if (!getEntityState().inaction() && entitypatch.currentLivingMotion != currentMotion) {
            currentMotion = entitypatch.currentLivingMotion;
            playAnimation(getLivingMotion(currentMotion), 0F);
        }
        if (!getEntityState().inaction() && entitypatch.currentCompositeMotion != currentCompositeMotion) {
            AssetAccessor<? extends StaticAnimation> old = getCompositeLivingMotion(currentCompositeMotion);
            currentCompositeMotion = entitypatch.currentCompositeMotion;
            if (old != null) {
                getCompositeLayer(old.get().getPriority()).off(entitypatch);
                if (old.get() instanceof SelectiveAnimation) {
                    old.get().end(entitypatch, null, false);
                }
            }
            playAnimation(getCompositeLivingMotion(currentCompositeMotion), 0F);
        }
        AssetAccessor<? extends StaticAnimation> composite = getCompositeLivingMotion(currentCompositeMotion);
        if (composite != null && composite.get() instanceof SelectiveAnimation selective
                && !getCompositeLayer(selective.getPriority()).isOff()) {
            selective.lambda$new$3(entitypatch, composite, new AnimationParameters(0F, 0F));
        }
        baseLayer.update(entitypatch);
        for (Layer layer : compositeLayers.values()) {
            layer.update(entitypatch);
        }
    }
}
