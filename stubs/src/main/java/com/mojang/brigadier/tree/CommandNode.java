// Stand-in for the host's com.mojang.brigadier.tree.CommandNode: a node with named children and an optional command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) { this.command = command; }

    public abstract String getName();

    public Command<S> getCommand() { return command; }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    // A child with the same name is merged: the new command wins, grandchildren are merged.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) existing.command = node.getCommand();
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }
}
