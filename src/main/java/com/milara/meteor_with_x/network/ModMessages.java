/*
 * Registers the four dialog payloads with NeoForge when the payload registration event fires. Two
 * server-to-client payloads ask the client to open a cat or creeper dialog, which is handled by
 * SpaceDialogHandler. Two client-to-server payloads carry the chosen action back to the matching
 * server response handler. Each registration pairs a payload type with its stream codec and a
 * handler.
 */
package com.milara.meteor_with_x.network;

import com.milara.meteor_with_x.MeteorMod;
import com.milara.meteor_with_x.client.SpaceDialogHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 陨石模组网络通信管理器
 */
@EventBusSubscriber(modid = "meteor_with_x")
public class ModMessages {

    /**
     * 注册网络负载
     */
    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The registrations share one versioned channel that is marked optional, so a connection
        // is not refused when the other side lacks this channel.
        final PayloadRegistrar registrar = event.registrar("meteor_with_x")
                .versioned("1.0.0")
                .optional();

        // 宇宙猫咪对话
        registrar.playToClient(
                OpenSpaceCatDialogPacket.TYPE,
                OpenSpaceCatDialogPacket.STREAM_CODEC,
                (packet, context) -> SpaceDialogHandler.handleOpenCatDialog(packet)
        );

        // Server-bound handlers receive the context as well as the packet, because they need it to
        // find the sending player and to queue their work.
        registrar.playToServer(
                SpaceCatDialogResponsePacket.TYPE,
                SpaceCatDialogResponsePacket.STREAM_CODEC,
                (packet, context) -> SpaceCatResponseHandler.handle(packet, context)
        );

        // 宇宙苦力怕对话
        registrar.playToClient(
                OpenSpaceCreeperDialogPacket.TYPE,
                OpenSpaceCreeperDialogPacket.STREAM_CODEC,
                (packet, context) -> SpaceDialogHandler.handleOpenCreeperDialog(packet)
        );

        registrar.playToServer(
                SpaceCreeperDialogResponsePacket.TYPE,
                SpaceCreeperDialogResponsePacket.STREAM_CODEC,
                (packet, context) -> SpaceCreeperResponseHandler.handle(packet, context)
        );

        MeteorMod.LOGGER.info("✅ 陨石模组网络包已注册！");
    }
}
