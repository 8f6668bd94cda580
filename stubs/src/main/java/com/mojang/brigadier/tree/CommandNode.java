// Stand-in for Brigadier's CommandNode (GuardFix test host): a literal (type null) or argument node with its
// command and children; registering the same literal twice merges the two trees.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> child : node.children.values()) {
            existing.addChild(child);
        }
    }

    /** Host (dispatcher): the child matching the text at the cursor (literals first); its argument is stored. */
    public CommandNode<S> parseChild(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        List<CommandNode<S>> ordered = new ArrayList<>(children.values());
        ordered.sort(Comparator.comparing(child -> child.type != null));
        // The first child that parses and ends at a space or the end wins, in insertion order with
        // literals first, and no child is skipped for its source. Brigadier's dispatcher instead
        // skips children whose requirement fails, parses every remaining candidate branch and
        // keeps the best complete one.
        for (CommandNode<S> child : ordered) {
            reader.setCursor(start);
            try {
                Object value = child.type == null ? reader.readUnquotedString() : child.type.parse(reader);
                boolean ends = !reader.canRead() || reader.peek() == ' ';
                if (ends && child.type == null && value.equals(child.name)) {
                    return child;
                }
                if (ends && child.type != null) {
                    context.putArgument(child.name, value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        reader.setCursor(start);
        if (failure != null) {
            throw failure;
        }
        throw new CommandSyntaxException((name.isEmpty() ? "Unknown command" : "Incorrect argument for command")
                + " at position " + start + ": " + reader.getString() + "<--[HERE]");
    }
}
