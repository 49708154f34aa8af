// Stand-in for the host's net.neoforged.neoforge.client.ClientCommandHandler: the client command dispatcher.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCommandHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientCommandHandler.class);
    private static final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    // False when the first word is no client command (it would go to the server); a failing client command is logged.
    public static boolean runCommand(String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        if (dispatcher.getRoot().getChild(line.trim().split("\\s+")[0]) == null) return false;
        try {
            dispatcher.execute(line, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            LOGGER.error("Client command failed: {}", e.getMessage());
        }
        return true;
    }
}
