// Stand-in for Epic Fight's Skill (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A skill (stateless; its state lives in the {@link SkillContainer}). {@code consumption} is the seconds of
 * cooldown per stack for a COOLDOWN skill; {@link #dataKeys} lists the data a container of it registers.
 */
public class Skill {
    protected final List<SkillDataKey<?>> dataKeys = new ArrayList<>();
    private final Resource resource;
    private final float consumption;
    private final int maxStack;

    public Skill(Resource resource, float consumption, int maxStack) {
        this.resource = resource;
        this.consumption = consumption;
        this.maxStack = maxStack;
    }

    public Resource getResourceType() {
        return resource;
    }

    public float getConsumption() {
        return consumption;
    }

    public int getMaxStack() {
        return maxStack;
    }

    /** The skill was put in a container (register listeners here). */
    public void onInitiate(SkillContainer container) {
    }

    /** The skill leaves the container (remove listeners here). */
    public void onRemoved(SkillContainer container) {
    }

    public boolean canExecute(SkillContainer container) {
        return true;
    }

    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
    }

    /** Called every tick by {@link SkillContainer#update()}. */
    public void updateContainer(SkillContainer container) {
    }

    public enum Resource {
        NONE, WEAPON_CHARGE, COOLDOWN, STAMINA
    }
}
