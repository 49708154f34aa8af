// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's server connection.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * No connection exists here; the game's listener is built with one and sends payloads through
     * it.
     */
    public void send(CustomPacketPayload payload) { NetworkRegistry.sendToClient(player, payload); }

    public MinecraftServer getServer() { return server; }
}
