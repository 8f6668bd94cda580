// Stand-in for Epic Fight's SkillContainer (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * One skill slot of a player: the skill, its data, resource (cooldown progress in seconds), stacks, remaining
 * duration and replace cooldown (ticks). {@code prevResource}/{@code prevDuration} are the values the
 * interpolation ({@link #getResource(float)}) starts from; only the setters move them.
 */
public class SkillContainer {
    protected float resource;
    protected float prevResource;
    protected int duration;
    protected int prevDuration;
    private int stack;
    private int replaceCooldown;
    private final PlayerPatch<?> executor;
    private final SkillSlots slot;
    private final SkillDataManager dataManager = new SkillDataManager();
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlots slot) {
        this.executor = executor;
        this.slot = slot;
    }

    /** One tick: durations count down, a COOLDOWN skill recharges (a full charge becomes a stack), then the skill's own update. */
    public void update() {
        if (duration > 0) {
            duration--;
        }
        if (replaceCooldown > 0) {
            replaceCooldown--;
        }
        if (skill == null) {
            return;
        }
        if (skill.getResourceType() == Skill.Resource.COOLDOWN && stack < skill.getMaxStack()) {
            resource += 0.05F;
            if (resource >= skill.getConsumption()) {
                resource = 0F;
                stack++;
            }
        }
        skill.updateContainer(this);
    }

    /** Puts {@code skill} here: the old one is removed, the data is reset to the new skill's keys. */
    public void setSkill(Skill skill) {
        if (this.skill != null) {
            this.skill.onRemoved(this);
        }
        this.skill = skill;
        dataManager.clear();
        resource = prevResource = 0F;
        duration = prevDuration = stack = 0;
        if (skill != null) {
            for (SkillDataKey<?> key : skill.dataKeys) {
                dataManager.registerData(key);
            }
            skill.onInitiate(this);
        }
    }

    public Skill getSkill() {
        return skill;
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    public SkillSlots getSlot() {
        return slot;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }

    public int getStack() {
        return stack;
    }

    public void setStack(int stack) {
        this.stack = stack;
    }

    public float getResource() {
        return resource;
    }

    public void setResource(float resource) {
        this.prevResource = this.resource;
        this.resource = resource;
    }

    /** The resource between the last two values, for rendering at a partial tick. */
    public float getResource(float partialTick) {
        return prevResource + (resource - prevResource) * partialTick;
    }

    public int getRemainDuration() {
        return duration;
    }

    /** Activates the skill for {@code duration} ticks. */
    public void activate(int duration) {
        this.prevDuration = this.duration;
        this.duration = duration;
    }

    public boolean isActivated() {
        return duration > 0;
    }

    public int getReplaceCooldown() {
        return replaceCooldown;
    }
}
