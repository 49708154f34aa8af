// Stand-in for the host's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection to the in-process server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) { this.player = player; }

    public void send(CustomPacketPayload payload) { NetworkRegistry.sendToServer(player, payload); }
}
