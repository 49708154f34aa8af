/*
 * Turns server-sent dialog payloads into open dialog screens for a cat or a creeper. Each handler
 * queues its work on the client thread, parses the payload's action string into that screen's
 * action enum, and opens a screen built from the entity's UUID and name. Unparseable action
 * strings fall back to GREET: the cat handler does this directly, the creeper handler through a
 * string switch.
 */
package com.milara.meteor_with_x.client;

import com.milara.meteor_with_x.client.gui.SpaceCatDialogScreen;
import com.milara.meteor_with_x.client.gui.SpaceCreeperDialogScreen;
import com.milara.meteor_with_x.network.OpenSpaceCatDialogPacket;
import com.milara.meteor_with_x.network.OpenSpaceCreeperDialogPacket;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端对话框处理器
 * 用于处理S2C网络包，打开对应的空间生物对话界面
 */
@OnlyIn(Dist.CLIENT)
public class SpaceDialogHandler {

    /**
     * 处理打开空间猫对话界面的数据包
     */
    @OnlyIn(Dist.CLIENT)
    public static void handleOpenCatDialog(OpenSpaceCatDialogPacket payload) {
        Minecraft mc = Minecraft.getInstance();
        // Work is deferred to the client main thread, where screens are changed; the handler
        // itself may be invoked from a network thread.
        mc.execute(() -> {
            SpaceCatDialogScreen.DialogAction action;
            try {
                // valueOf needs the exact constant name, so a lowercase "greet" throws and leaves
                // the action as GREET.
                action = SpaceCatDialogScreen.DialogAction.valueOf(payload.actionType());
            } catch (IllegalArgumentException e) {
                action = SpaceCatDialogScreen.DialogAction.GREET;
            }
            // Replaces whatever screen is currently open.
            mc.setScreen(new SpaceCatDialogScreen(payload.catUUID(), payload.catName(), action));
        });
    }

    /**
     * 处理打开苦力怕对话界面的数据包
     */
    @OnlyIn(Dist.CLIENT)
    public static void handleOpenCreeperDialog(OpenSpaceCreeperDialogPacket payload) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            SpaceCreeperDialogScreen.DialogAction action;
            try {
                // Same exact-name lookup as the cat handler, but against the creeper's own enum.
                action = SpaceCreeperDialogScreen.DialogAction.valueOf(payload.actionType());
            } catch (IllegalArgumentException e) {
                // For a string like "Greet", valueOf fails and no switch case matches either, so
                // the result is GREET.
                action = mapActionType(payload.actionType());
            }
            // The creeper's UUID and name come straight from the payload.
            mc.setScreen(new SpaceCreeperDialogScreen(payload.creeperUUID(), payload.creeperName(), action));
        });
    }

    /**
     * 将 actionType 映射到对话动作类型，未知值回退为 GREET
     */
    private static SpaceCreeperDialogScreen.DialogAction mapActionType(String actionType) {
        // Cases compare case-sensitively against the listed names; anything else falls to the
        // GREET default.
        return switch (actionType) {
            case "GREET" -> SpaceCreeperDialogScreen.DialogAction.GREET;
            case "INTRODUCE" -> SpaceCreeperDialogScreen.DialogAction.INTRODUCE;
            case "PLANET_QUESTION" -> SpaceCreeperDialogScreen.DialogAction.PLANET_QUESTION;
            case "PLANET_ANSWER" -> SpaceCreeperDialogScreen.DialogAction.PLANET_ANSWER;
            case "FRIEND_OFFER" -> SpaceCreeperDialogScreen.DialogAction.FRIEND_OFFER;
            case "FRIEND_ACCEPT" -> SpaceCreeperDialogScreen.DialogAction.FRIEND_ACCEPT;
            case "FRIEND_REJECT" -> SpaceCreeperDialogScreen.DialogAction.FRIEND_REJECT;
            case "FRIEND_CHAT" -> SpaceCreeperDialogScreen.DialogAction.FRIEND_CHAT;
            case "GUARD_OFFER" -> SpaceCreeperDialogScreen.DialogAction.GUARD_OFFER;
            case "GUARD_ACCEPT" -> SpaceCreeperDialogScreen.DialogAction.GUARD_ACCEPT;
            case "GUARD_REJECT" -> SpaceCreeperDialogScreen.DialogAction.GUARD_REJECT;
            case "GUARD_HIRED" -> SpaceCreeperDialogScreen.DialogAction.GUARD_HIRED;
            case "FRIEND" -> SpaceCreeperDialogScreen.DialogAction.FRIEND;
            case "GUARD" -> SpaceCreeperDialogScreen.DialogAction.GUARD;
            case "EXPLORE" -> SpaceCreeperDialogScreen.DialogAction.EXPLORE;
            case "TAME" -> SpaceCreeperDialogScreen.DialogAction.TAME;
            case "GOODBYE" -> SpaceCreeperDialogScreen.DialogAction.GOODBYE;
            default -> SpaceCreeperDialogScreen.DialogAction.GREET;
        };
    }
}
