/*
 * Payload the client sends back to the server with the action chosen in a cat dialog, naming the
 * target cat by UUID. The server handler matches the action string against fixed case labels, so
 * the strings on both sides must agree.
 */
package com.milara.meteor_with_x.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 发送猫咪对话框响应数据包
 */
public record SpaceCatDialogResponsePacket(UUID catUUID, String action) implements CustomPacketPayload {

    public static final Type<SpaceCatDialogResponsePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("meteor_with_x", "cat_response")
    );

    public static final StreamCodec<FriendlyByteBuf, SpaceCatDialogResponsePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUUID(packet.catUUID);
                // An action longer than 32 characters fails to encode, and the reader rejects the
                // same length.
                buf.writeUtf(packet.action, 32);
            },
            buf -> new SpaceCatDialogResponsePacket(buf.readUUID(), buf.readUtf(32))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
