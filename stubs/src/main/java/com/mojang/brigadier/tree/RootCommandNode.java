// Stand-in for the host's com.mojang.brigadier.tree.RootCommandNode: the unnamed root of a dispatcher.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null); }

    @Override
    public String getName() { return ""; }
}
