// Stand-in for Minecraft's CommandSourceStack (GuardFix test host): who runs a command; feedback lines are
// recorded in {@link #feedback} and printed to stdout (a player's with its name in front).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    /** Host: every feedback line sent to this source, success and failure. */
    public final List<String> feedback = new ArrayList<>();
    private final String name;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(String name, Entity entity, MinecraftServer server) {
        this.name = name;
        this.entity = entity;
        this.server = server;
    }

    /** getEntity (null for the console). */
    public Entity m_81373_() {
        return entity;
    }

    /** getServer. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        output(message.get().getString());
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        output(message.getString());
    }

    private void output(String line) {
        feedback.add(line);
        System.out.println(entity == null ? line : "[" + name + "] " + line);
    }
}
