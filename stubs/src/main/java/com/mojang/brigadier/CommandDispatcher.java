// Stand-in for the host's com.mojang.brigadier.CommandDispatcher: registers literal trees and runs typed commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    // Walks the literal nodes word by word; unknown words or a node without a command throw.
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            CommandNode<S> next = word.isEmpty() ? null : node.getChild(word);
            if (next == null) throw new CommandSyntaxException("Unknown command at '" + word + "': " + input);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input));
    }
}
