// Stand-in for Epic Fight's StaticAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * A clip: fixed length, link (transition) time and play speed, optional repeat, and properties such as
 * its {@link StaticAnimationProperty#TICK_EVENTS}. Base-layer clips have priority LOWEST unless a subclass
 * says otherwise; {@link #inCompositeLayer} puts a clip on the composite layer of a priority instead.
 */
public class StaticAnimation extends DynamicAnimation {
    private final float transitionTime;
    private final float playSpeed;
    private final float totalTime;
    private final boolean repeat;
    private final Map<StaticAnimationProperty<?>, Object> properties = new HashMap<>();
    protected Layer.Priority priority = Layer.Priority.LOWEST;
    private boolean compositeLayer;
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor = new AnimationManager.AnimationAccessor<>(null, this);

    public StaticAnimation(float transitionTime, float playSpeed, float totalTime, boolean repeat) {
        this.transitionTime = transitionTime;
        this.playSpeed = playSpeed;
        this.totalTime = totalTime;
        this.repeat = repeat;
    }

    /** Link time 0.15 s, play speed 1. */
    public StaticAnimation(float totalTime, boolean repeat) {
        this(0.15F, 1F, totalTime, repeat);
    }

    public float getTransitionTime() {
        return transitionTime;
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch) {
        return playSpeed;
    }

    @Override
    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public boolean isRepeat() {
        return repeat;
    }

    public <V> StaticAnimation addProperty(StaticAnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(StaticAnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    /** Plays on the client's composite layer of {@code priority} (arms-only poses over the base). */
    public StaticAnimation inCompositeLayer(Layer.Priority priority) {
        this.priority = priority;
        this.compositeLayer = true;
        return this;
    }

    public Layer.Priority getPriority() {
        return priority;
    }

    public boolean isCompositeLayer() {
        return compositeLayer;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return accessor;
    }

    /** Called by {@link AnimationManager#register}. */
    public void setAccessor(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor) {
        this.accessor = accessor;
    }

    public ResourceLocation getRegistryName() {
        return accessor.registryName();
    }

    @Override
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return accessor;
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime) {
        return EntityState.DEFAULT;
    }

    /** A player patch's listeners hear ANIMATION_BEGIN_EVENT. */
    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            playerpatch.getEventListener().triggerEvents(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT,
                    new AnimationBeginEvent(playerpatch, this));
        }
    }

    /** Runs the tick events for the window the player's clock moved through this tick. */
    @Override
    public void tick(LivingEntityPatch<?> entitypatch, AnimationPlayer player) {
        List<AnimationEvent<?, ?>> events = getProperty(StaticAnimationProperty.TICK_EVENTS).orElse(List.of());
        for (AnimationEvent<?, ?> event : events) {
            event.execute(entitypatch, accessor, player.getPrevElapsedTime(), player.getElapsedTime());
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + accessor + "]";
    }
}
