// Stand-in for the host's net.neoforged.neoforge.network.registration.NetworkRegistry: in-process payload delivery through the codecs.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Delivers payloads in the same process, encoding and decoding through a fresh buffer and calling
 * the handler on the sending thread; NeoForge sends them over the player's connection instead.
 */
public final class NetworkRegistry {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toClient) {
    }

    private static final Map<ResourceLocation, Entry> PAYLOADS = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry(codec, handler, toClient)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static boolean isRegistered(ResourceLocation id) {
        return PAYLOADS.containsKey(id);
    }

    // Server -> client: the client handler runs at once; its enqueueWork goes to the client's queue.
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, true, player, task -> Minecraft.getInstance().execute(task));
    }

    // Client -> server: the handler runs at once with the sender as player(); enqueueWork goes to the server thread.
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(payload, false, sender, task -> sender.serverLevel().getServer().execute(task));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toClient, Player player, Executor queue) {
        ResourceLocation id = payload.type().id();
        Entry entry = PAYLOADS.get(id);
        if (entry == null || entry.toClient != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "-bound payload registered as " + id);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        StreamCodec codec = entry.codec;
        codec.encode(buf, payload);
        Object decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        ((IPayloadHandler) entry.handler).handle((CustomPacketPayload) decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                queue.execute(() -> {
                    try {
                        task.run();
                        done.complete(null);
                    } catch (Throwable t) {
                        done.completeExceptionally(t);
                    }
                });
                return done;
            }
        });
    }
}
