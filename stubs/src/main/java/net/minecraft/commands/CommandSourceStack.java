// Stand-in for the host's net.minecraft.commands.CommandSourceStack: the source a client command runs for.
package net.minecraft.commands;

public class CommandSourceStack {
    public CommandSourceStack() {}
}
