/*
 * Adds a client-only chat command, /meteorconfig, that takes no arguments and replaces the current
 * screen with the mod's configuration screen.
 */
package com.milara.meteor_with_x.client;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.milara.meteor_with_x.client.gui.MeteorConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * 通过客户端命令打开配置界面
 */
@EventBusSubscriber(modid = "meteor_with_x", value = Dist.CLIENT)
public class ModMenuIntegration {

    /**
     * 注册客户端命令用于打开陨石模组配置界面
     * 用户可以在聊天栏输入 /meteorconfig 来打开配置界面
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Registered on the client command dispatcher, so the command is handled locally.
        event.getDispatcher().register(
            LiteralArgumentBuilder.<CommandSourceStack>literal("meteorconfig")
                .executes(context -> {
                    // The screen open when the command runs, possibly null, is passed in as the
                    // parent.
                    Minecraft.getInstance().setScreen(new MeteorConfigScreen(Minecraft.getInstance().screen));
                    // Brigadier treats a positive result as one successful execution.
                    return 1;
                })
        );
    }
}
