/*
 * Client-only screen that shows one step of a conversation with a creeper entity known by its
 * UUID. The DialogAction fixed at construction picks both the translated line shown
 * (getDialogText) and the buttons built in init. A button either sends its action string to the
 * server in a SpaceCreeperDialogResponsePacket and closes, or just closes. The screen does not
 * pause the game, and it also closes on ESC or once the tick counter reaches TIMEOUT_TICKS. Each
 * frame draws a dark panel with flickering particles, a pixel creeper icon, the title, a divider,
 * the dialog line and a status line.
 */
package com.milara.meteor_with_x.client.gui;

import com.milara.meteor_with_x.network.SpaceCreeperDialogResponsePacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 太空苦力怕对话界面
 */
@OnlyIn(Dist.CLIENT)
public class SpaceCreeperDialogScreen extends Screen {
    
    /**
     * Sent in every response packet so the receiver can tell which creeper the answer belongs to.
     */
    private final UUID creeperUUID;
    /**
     * Passed as the argument of the dialog translation, so a language entry can place the name
     * inside the sentence.
     */
    private final String creeperName;
    /**
     * Fixed for the screen's lifetime; moving to another dialog step means opening a new screen
     * instance.
     */
    private final DialogAction actionType;
    
    /**
     * Wall-clock milliseconds of the last accepted click; starting at 0 means the first click
     * always passes the 500 ms check.
     */
    private long lastClickTime = 0;
    /**
     * Client ticks since the screen opened, counted up by tick().
     */
    private int ticks = 0;
    /**
     * 600 ticks, which at the game's normal 20 ticks per second is 30 seconds.
     */
    private static final int TIMEOUT_TICKS = 12 * 50;
    
    /**
     * Every constant except FRIEND has its own branch in init; FRIEND gets the default single
     * close button, while getDialogText still gives it its own text key.
     */
    public enum DialogAction {
        GREET,
        INTRODUCE,
        PLANET_QUESTION,
        PLANET_ANSWER,
        FRIEND_OFFER,
        FRIEND,
        FRIEND_ACCEPT,
        FRIEND_REJECT,
        FRIEND_CHAT,
        GUARD_OFFER,
        GUARD,
        GUARD_ACCEPT,
        GUARD_REJECT,
        GUARD_HIRED,
        EXPLORE,
        TAME,
        GOODBYE
    }
    
    public SpaceCreeperDialogScreen(UUID creeperUUID, String creeperName, DialogAction actionType) {
        super(Component.translatable("dialog.meteor_with_x.creeper.title"));
        this.creeperUUID = creeperUUID;
        // A null name falls back to a fixed display name, so the translation argument is never
        // null.
        this.creeperName = creeperName != null ? creeperName : "太空苦力怕";
        this.actionType = actionType;
    }
    
    /**
     * Returning false keeps the world running behind the dialog instead of pausing it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
    
    @Override
    public void onClose() {
        // Every way of leaving the screen ends here (buttons, ESC, timeout, a sent response), and
        // it clears the screen rather than going back to any earlier one.
        Minecraft.getInstance().setScreen(null);
    }
    
    @Override
    protected void init() {
        super.init();
        
        // All buttons are 80x20 in one row whose top is at centerY + 40. For three buttons at
        // -130, -40 and +50 the spans are -130..-50, -40..40 and 50..130, with 10 px gaps. For two
        // buttons at -90 and +10 the spans are -90..-10 and 10..90, centred with a 20 px gap.
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // Buttons that answer the server send a fixed lowercase string through sendResponse;
        // buttons that only close send nothing, so the server is not told about those choices.
        switch (actionType) {
            case GREET -> {
                // The "friend" button sends "greet", not "friend", while the guard button sends
                // "guard".
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.friend"),
                    button -> sendResponse("greet")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                

                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.guard"),
                    button -> sendResponse("guard")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.close"),
                    button -> this.onClose()
                ).pos(centerX + 50, centerY + 40).size(80, 20).build());
            }
            case INTRODUCE -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.continue"),
                    button -> sendResponse("introduce")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case PLANET_QUESTION -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.planet_question"),
                    button -> sendResponse("planet_question")
                ).pos(centerX - 90, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.close"),
                    button -> this.onClose()
                ).pos(centerX + 10, centerY + 40).size(80, 20).build());
            }
            case PLANET_ANSWER -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.continue"),
                    button -> sendResponse("planet_answer")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            // Here the reject choice is reported to the server as "friend_reject" instead of just
            // closing.
            case FRIEND_OFFER -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.friend_offer"),
                    button -> sendResponse("friend_offer")
                ).pos(centerX - 90, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.friend_reject"),
                    button -> sendResponse("friend_reject")
                ).pos(centerX + 10, centerY + 40).size(80, 20).build());
            }
            case FRIEND_ACCEPT -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.friend_accept"),
                    button -> sendResponse("friend_accept")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case FRIEND_REJECT -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.friend_reject"),
                    button -> sendResponse("friend_reject")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case FRIEND_CHAT -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.continue"),
                    button -> sendResponse("friend_chat")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case GUARD_OFFER -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.guard_offer"),
                    button -> sendResponse("guard_offer")
                ).pos(centerX - 90, centerY + 40).size(80, 20).build());

                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.guard_reject"),
                    button -> sendResponse("guard_reject")
                ).pos(centerX + 10, centerY + 40).size(80, 20).build());
            }
            // Unlike GUARD_OFFER, saying no here only closes the screen.
            case GUARD -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.guard_yes"),
                    button -> sendResponse("guard_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.guard_no"),
                    button -> this.onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case GUARD_ACCEPT -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.guard_accept"),
                    button -> sendResponse("guard_accept")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case GUARD_REJECT -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.guard_reject"),
                    button -> sendResponse("guard_reject")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case GUARD_HIRED -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.continue"),
                    button -> sendResponse("guard_hired")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            // EXPLORE and TAME follow the same yes/no pattern as GUARD: only "yes" is sent, and
            // "no" closes silently.
            case EXPLORE -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.explore_yes"),
                    button -> sendResponse("explore_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.explore_no"),
                    button -> this.onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case TAME -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.tame_yes"),
                    button -> sendResponse("tame_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.tame_no"),
                    button -> this.onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case GOODBYE -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.action.goodbye"),
                    button -> this.onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            // Reached only by FRIEND among the current constants.
            default -> {
                this.addRenderableWidget(Button.builder(
                    Component.translatable("dialog.meteor_with_x.creeper.close"),
                    button -> this.onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
        }
    }
    
    /**
     * Sends one action to the server and closes, ignoring clicks that come too soon after the last
     * accepted one.
     */
    private void sendResponse(String action) {
        // The gap must be strictly over 500 ms; with an accepted click at t=1000, a click at
        // t=1300 does nothing at all, not even close the screen, while one at t=1501 goes through.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            
            // With no connection no packet is sent, but the screen still closes below.
            if (Minecraft.getInstance().getConnection() != null) {
                Minecraft.getInstance().getConnection().send(
                    new SpaceCreeperDialogResponsePacket(creeperUUID, action)
                );
            }
            
            // Closing right after sending stops this screen instance from sending a second
            // response.
            this.onClose();
        }
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handled here before super so ESC goes through the same onClose path as the buttons; any
        // other key falls through to the default handling.
        if (keyCode == 256) { // ESC
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    /**
     * Advances the dialog's clock once per client tick and closes it once TIMEOUT_TICKS have passed.
     */
    @Override
    public void tick() {
        super.tick();
        // Pre-increment, so the screen closes during the 600th tick call.
        if (++ticks >= TIMEOUT_TICKS) {
            this.onClose();
        }
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The custom panel is drawn over the default background, so it tints the darkened world
        // rather than replacing it.
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // 外星科技风格背景: part of the background, so super.render paints the buttons over it.
        renderAlienBackground(guiGraphics, this.width / 2, this.height / 2);
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Everything below is drawn after super.render, so the icon and text appear on top of the
        // panel and the buttons.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // 苦力怕像素图标
        renderCreeperIcon(guiGraphics, centerX, centerY);
        
        // 标题
        guiGraphics.drawCenteredString(this.font, this.title, centerX, centerY - 55, 0x66FF66); // 亮绿色标题
        
        // 分割线
        guiGraphics.hLine(centerX - 100, centerX + 100, centerY - 42, 0xAA66FF66); // 绿色半透明线
        
        // 对话文本
        String dialogKey = getDialogText();
        // creeperName fills the translation's format argument; a key without a placeholder simply
        // ignores it.
        Component dialogComponent = Component.translatable(dialogKey, creeperName);
        guiGraphics.drawCenteredString(this.font, dialogComponent, centerX, centerY - 20, 0xFFFFFF);
        
        // 外星状态文字
        Component status = Component.translatable("dialog.meteor_with_x.creeper.status");
        // At centerY + 70, just below the button row, which ends at centerY + 60.
        guiGraphics.drawCenteredString(this.font, status, centerX, centerY + 70, 0x888888);
    }
    
    /**
     * 渲染外星科技风格背景
     */
    private void renderAlienBackground(GuiGraphics guiGraphics, int centerX, int centerY) {
        // 主背景 - 深色半透明
        guiGraphics.fill(centerX - 150, centerY - 80, centerX + 150, centerY + 85, 0xCC0A1A0A); // 深绿黑半透明
        
        // 外星科技边框
        guiGraphics.fill(centerX - 150, centerY - 80, centerX + 150, centerY - 78, 0xFF66FF66); // 顶部绿色边框
        // The panel spans centerY - 80 to centerY + 85, and the two 2 px green bars lie inside its
        // top and bottom edges.
        guiGraphics.fill(centerX - 150, centerY + 83, centerX + 150, centerY + 85, 0xFF66FF66); // 底部绿色边框
        
        // 背景内随机闪烁的粒子（每帧重新生成）
        for (int i = 0; i < 8; i++) {
            // Positions stay inside the panel, x from -140 to +139 and y from -70 to +79, because
            // Math.random() is below 1.
            int x = centerX - 140 + (int)(Math.random() * 280);
            int y = centerY - 70 + (int)(Math.random() * 150);
            // Positions are re-rolled every frame and only about half of the 8 candidates are
            // drawn, so the particles flicker.
            if (Math.random() > 0.5) {
                guiGraphics.fill(x, y, x + 2, y + 2, 0x88FFFF00); // 黄色粒子
            }
        }
    }
    
    /**
     * 渲染像素风格苦力怕图标
     */
    private void renderCreeperIcon(GuiGraphics guiGraphics, int centerX, int centerY) {
        // The 28 px head is centred horizontally with its top at centerY - 78. The antennae reach
        // 10 px above it and the bottom glow ends at centerY - 42, the same row as the divider
        // line.
        int size = 28;
        int x = centerX - size / 2;
        int y = centerY - 78;
        
        // 头部 - 绿色
        guiGraphics.fill(x, y, x + size, y + size, 0xFF44FF44); // 绿色主体
        // Filling a 1 px smaller square in a brighter green leaves the first fill showing as a
        // darker outline.
        guiGraphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, 0xFF66FF66); // 内部更亮的绿色
        
        // 眼睛
        guiGraphics.fill(x + 4, y + 6, x + 10, y + 12, 0xFFFFFFFF); // 左眼白色
        // The right-side shapes mirror the left ones by measuring from x + size instead of x.
        guiGraphics.fill(x + size - 10, y + 6, x + size - 4, y + 12, 0xFFFFFFFF); // 右眼白色
        
        // 瞳孔（紫色）
        guiGraphics.fill(x + 5, y + 7, x + 9, y + 11, 0xFFFF00FF); // 左瞳孔紫色
        // Each eye is three nested squares, 6, 4 and 2 px wide, drawn white, then purple, then
        // black.
        guiGraphics.fill(x + size - 9, y + 7, x + size - 5, y + 11, 0xFFFF00FF); // 右瞳孔紫色
        
        // 外星瞳孔效果
        guiGraphics.fill(x + 6, y + 8, x + 8, y + 10, 0xFF000000); // 左瞳孔黑色
        guiGraphics.fill(x + size - 8, y + 8, x + size - 6, y + 10, 0xFF000000); // 右瞳孔黑色
        
        // 嘴巴 - 像素锯齿
        for (int i = 0; i < 5; i++) {
            // Teeth start at x + 4, 9, 14, 19 and 24; the last one ends at x + 27, inside the 28
            // px head.
            int mx = x + 4 + i * 5;
            guiGraphics.fill(mx, y + 19, mx + 3, y + 22, 0xFFFFFFFF);
            // A 1 px stub under each 3 px tooth gives the jagged mouth edge.
            guiGraphics.fill(mx + 1, y + 22, mx + 2, y + 24, 0xFFFFFFFF);
        }
        
        // 头顶装饰 - 太空苦力怕特有的
        guiGraphics.fill(x + 5, y - 6, x + 7, y, 0xFF44FF44);
        guiGraphics.fill(x + size - 7, y - 6, x + size - 5, y, 0xFF44FF44);
        // The pink-purple pieces sit 2 px above the green antenna stalks, which run from y - 6 to
        // the top of the head.
        guiGraphics.fill(x + 3, y - 10, x + 9, y - 8, 0xFFFF44FF); // 粉紫色头饰
        guiGraphics.fill(x + size - 9, y - 10, x + size - 3, y - 8, 0xFFFF44FF); // 右侧粉紫色头饰
        
        // 底部光效
        guiGraphics.fill(x + 2, y + size, x + size - 2, y + size + 8, 0xFF44FF44); // 底部光效
        // A brighter strip inside the glow, inset 2 px on each side, draws the same two-tone
        // effect as the head.
        guiGraphics.fill(x + 4, y + size + 2, x + size - 4, y + size + 6, 0xFF66FF66);
    }
    
    /**
     * 获取对话文本翻译键
     */
    private String getDialogText() {
        // FRIEND_CHAT and GUARD_HIRED map to ".chat1" keys; the rest match their constant names.
        // Every current constant has its own case, so default is reached by none of them.
        return switch (actionType) {
            case GREET -> "dialog.meteor_with_x.creeper.greeting";
            case INTRODUCE -> "dialog.meteor_with_x.creeper.introduce";
            case PLANET_QUESTION -> "dialog.meteor_with_x.creeper.planet_question";
            case PLANET_ANSWER -> "dialog.meteor_with_x.creeper.planet_answer";
            case FRIEND_OFFER -> "dialog.meteor_with_x.creeper.friend_offer";
            case FRIEND -> "dialog.meteor_with_x.creeper.friend";
            case FRIEND_ACCEPT -> "dialog.meteor_with_x.creeper.friend_accept";
            case FRIEND_REJECT -> "dialog.meteor_with_x.creeper.friend_reject";
            case FRIEND_CHAT -> "dialog.meteor_with_x.creeper.friend.chat1";
            case GUARD_OFFER -> "dialog.meteor_with_x.creeper.guard_offer";
            case GUARD -> "dialog.meteor_with_x.creeper.guard";
            case GUARD_ACCEPT -> "dialog.meteor_with_x.creeper.guard_accept";
            case GUARD_REJECT -> "dialog.meteor_with_x.creeper.guard_reject";
            case GUARD_HIRED -> "dialog.meteor_with_x.creeper.guard.chat1";
            case EXPLORE -> "dialog.meteor_with_x.creeper.explore";
            case TAME -> "dialog.meteor_with_x.creeper.tame";
            case GOODBYE -> "dialog.meteor_with_x.creeper.goodbye";
            default -> "dialog.meteor_with_x.creeper.greeting";
        };
    }
}
