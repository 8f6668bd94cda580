// Stand-in for Epic Fight's PlayerPatch (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * A player's Epic Fight data: stamina, one skill container per slot (BASIC_ATTACK holds {@link BasicAttack}),
 * the held (holdable) skill, the event listener and the battle mode.
 */
public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    public static final float MAX_STAMINA = 15F;
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private float stamina = MAX_STAMINA;
    private boolean epicFightMode = true;
    private SkillContainer holdingSkill;

    protected PlayerPatch(T original) {
        super(original);
        for (SkillSlots slot : SkillSlots.values()) {
            skills.put(slot, new SkillContainer(this, slot));
        }
        skills.get(SkillSlots.BASIC_ATTACK).setSkill(new BasicAttack());
    }

    public float getStamina() {
        return stamina;
    }

    public void setStamina(float stamina) {
        this.stamina = Math.max(0F, Math.min(MAX_STAMINA, stamina));
    }

    /**
     * Pays {@code amount} of {@code resource} for {@code skill}: stamina, or stacks of the skill's container
     * for COOLDOWN / WEAPON_CHARGE. False (and nothing paid) when there is not enough.
     */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource, float amount) {
        switch (resource) {
            case STAMINA:
                if (stamina < amount) {
                    return false;
                }
                stamina -= amount;
                return true;
            case COOLDOWN:
            case WEAPON_CHARGE:
                for (SkillContainer container : skills.values()) {
                    if (container.getSkill() == skill && container.getStack() >= amount) {
                        container.setStack(container.getStack() - (int) amount);
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return skills.get(slot);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public boolean isEpicFightMode() {
        return epicFightMode;
    }

    /** Starts holding the container's skill (e.g. the guard key) if the skill can execute now. */
    public boolean startHolding(SkillContainer container) {
        if (container.getSkill() == null || !container.getSkill().canExecute(container)) {
            return false;
        }
        holdingSkill = container;
        return true;
    }

    public void resetHolding() {
        holdingSkill = null;
    }

    public SkillContainer getHoldingSkill() {
        return holdingSkill;
    }

    public boolean isHoldingAny() {
        return holdingSkill != null;
    }

    /** The item capability of the stack in {@code hand}; {@link CapabilityItem#EMPTY} without one. */
    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemCapability(hand == InteractionHand.MAIN_HAND ? original.m_21205_() : original.m_21206_())
                .orElse(CapabilityItem.EMPTY);
    }

    /** Base motion from movement; the composite motion is then asked from the listeners. */
    @Override
    public void updateMotion(boolean considerInaction) {
        super.updateMotion(considerInaction);
        UpdatePlayerMotionEvent.CompositeLayer event = new UpdatePlayerMotionEvent.CompositeLayer(this, currentLivingMotion);
        eventListener.triggerEvents(PlayerEventListener.EventType.UPDATE_COMPOSITE_MOTION_EVENT, event);
        currentCompositeMotion = event.getMotion();
    }

    /** One game tick (EntityEvents runs it at the end of each PlayerTickEvent): skills, motions, animator. */
    public void tick() {
        for (SkillContainer container : skills.values()) {
            container.update();
        }
        updateMotion(true);
        animator.tick();
    }
}
