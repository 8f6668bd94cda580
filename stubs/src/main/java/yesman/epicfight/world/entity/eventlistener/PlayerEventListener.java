// Stand-in for Epic Fight's PlayerEventListener (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.entity.eventlistener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;

/** A player's listeners per event type, each under a UUID (adding the same UUID again replaces it). */
public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public <T> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> listener) {
        listeners.computeIfAbsent(eventType, type -> new LinkedHashMap<>()).put(uuid, listener);
    }

    public void removeListener(EventType<?> eventType, UUID uuid) {
        Map<UUID, Consumer<?>> ofType = listeners.get(eventType);
        if (ofType != null) {
            ofType.remove(uuid);
        }
    }

    /** Hands {@code event} to every listener of the type, in the order they were added. */
    @SuppressWarnings("unchecked")
    public <T> void triggerEvents(EventType<T> eventType, T event) {
        Map<UUID, Consumer<?>> ofType = listeners.get(eventType);
        if (ofType != null) {
            for (Consumer<?> listener : List.copyOf(ofType.values())) {
                ((Consumer<T>) listener).accept(event);
            }
        }
    }

    public static final class EventType<T> {
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>();
        public static final EventType<AnimationBeginEvent> ANIMATION_BEGIN_EVENT = new EventType<>();
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>();
        public static final EventType<UpdatePlayerMotionEvent.CompositeLayer> UPDATE_COMPOSITE_MOTION_EVENT = new EventType<>();

        private EventType() {
        }
    }
}
