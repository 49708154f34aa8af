// Stand-in for the host's net.minecraft.server.level.ServerPlayer: a connected player; keeps the chat it receives.
package net.minecraft.server.level;

import java.util.*;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private static final Logger LOGGER = LoggerFactory.getLogger("chat");
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private final List<Component> received = Collections.synchronizedList(new ArrayList<>());
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        gameMode.updatePlayerAbilities(getAbilities());
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public GameType getGameMode() { return gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(getAbilities());
        return true;
    }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Keeps and logs the message, ignoring overlay; the game sends it to the client in a
        // system chat packet, shown on the action bar when overlay is true.
        received.add(message);
        LOGGER.info("[{}] {}", getScoreboardName(), message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** Everything sent to this player's chat or action bar, oldest first. */
    public List<Component> getReceivedMessages() {
        synchronized (received) {
            return List.copyOf(received);
        }
    }

    public PlayerAdvancements getAdvancements() { return advancements; }
}
