/*
 * Payload sent to the client asking it to open a dialog for one creeper, identified by UUID and
 * carrying a display name and an action type. It uses the same field order and length limits as
 * the cat dialog payload, but registers under its own type id.
 */
package com.milara.meteor_with_x.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 打开宇宙苦力怕对话框数据包
 */
public record OpenSpaceCreeperDialogPacket(UUID creeperUUID, String creeperName, String actionType) implements CustomPacketPayload {

    public static final Type<OpenSpaceCreeperDialogPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("meteor_with_x", "open_creeper_dialog")
    );

    public static final StreamCodec<FriendlyByteBuf, OpenSpaceCreeperDialogPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUUID(packet.creeperUUID);
                // The 64 and 32 limits must match the readUtf calls below, or packets near the
                // limit would encode but fail to decode.
                buf.writeUtf(packet.creeperName, 64);
                buf.writeUtf(packet.actionType, 32);
            },
            buf -> new OpenSpaceCreeperDialogPacket(buf.readUUID(), buf.readUtf(64), buf.readUtf(32))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
