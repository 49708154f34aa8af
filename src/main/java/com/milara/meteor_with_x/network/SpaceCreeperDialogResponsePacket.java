/*
 * Payload the client sends back to the server with the action chosen in a creeper dialog, naming
 * the target creeper by UUID. It is registered to SpaceCreeperResponseHandler, and the action is a
 * short string limited to 32 characters.
 */
package com.milara.meteor_with_x.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 发送苦力怕对话框响应数据包
 */
public record SpaceCreeperDialogResponsePacket(UUID creeperUUID, String action) implements CustomPacketPayload {

    public static final Type<SpaceCreeperDialogResponsePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("meteor_with_x", "creeper_response")
    );

    public static final StreamCodec<FriendlyByteBuf, SpaceCreeperDialogResponsePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUUID(packet.creeperUUID);
                // The reader uses the same 32-character limit, so the two must be changed
                // together.
                buf.writeUtf(packet.action, 32);
            },
            buf -> new SpaceCreeperDialogResponsePacket(buf.readUUID(), buf.readUtf(32))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
