/*
 * Payload sent to the client asking it to open a dialog for one cat, identified by UUID and
 * carrying a display name and an action type. The codec writes these three fields in a fixed
 * order, and the reader reads them back in that same order.
 */
package com.milara.meteor_with_x.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 打开宇宙猫咪对话框数据包
 */
public record OpenSpaceCatDialogPacket(UUID catUUID, String catName, String actionType) implements CustomPacketPayload {

    public static final Type<OpenSpaceCatDialogPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("meteor_with_x", "open_cat_dialog")
    );

    public static final StreamCodec<FriendlyByteBuf, OpenSpaceCatDialogPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUUID(packet.catUUID);
                // Writing fails for a name longer than 64 characters or an action longer than 32.
                // The reader uses the same limits, so any change must be made on both sides.
                buf.writeUtf(packet.catName, 64);
                buf.writeUtf(packet.actionType, 32);
            },
            buf -> new OpenSpaceCatDialogPacket(buf.readUUID(), buf.readUtf(64), buf.readUtf(32))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
