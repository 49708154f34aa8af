/*
 * Shows a client-side dialog for one space cat, with buttons and a prompt chosen by the
 * DialogAction given at construction. init lays out two or three buttons for that action.
 * Accepting buttons go through sendResponse, which throttles clicks, sends a
 * SpaceCatDialogResponsePacket carrying the cat's UUID and an action string, then closes the
 * screen; declining buttons only close it. Each frame draws the panel in renderBackground, then
 * the widgets, then the icon, title, prompt and mood line in render. tick counts ticks, and that
 * count both picks the mood text and closes the dialog after TIMEOUT_TICKS.
 */
package com.milara.meteor_with_x.client.gui;

import com.milara.meteor_with_x.network.SpaceCatDialogResponsePacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 太空猫对话界面
 * 显示不同的对话选项，玩家可以选择摸头、喂食等
 */
@OnlyIn(Dist.CLIENT)
public class SpaceCatDialogScreen extends Screen {
    /**
     * Sent in every response packet, which is how the receiver of the packet knows which cat was
     * answered.
     */
    private final UUID catUUID;
    /**
     * Used as the argument of the translated prompt; a null name is replaced in the constructor,
     * so it is never null here.
     */
    private final String catName;
    /**
     * Fixed for the screen's lifetime; it selects both the buttons built in init and the prompt
     * key from getDialogText.
     */
    private final DialogAction actionType;
    /**
     * Wall-clock milliseconds of the last accepted response; starting at 0 lets the first click
     * always pass the 500 ms check.
     */
    private long lastClickTime = 0;
    /**
     * Ticks since the screen opened, read by tick for the timeout and by renderCatMood for the
     * mood text.
     */
    private int ticks = 0;
    /**
     * At the game's 20 ticks per second, 600 ticks is 30 seconds.
     */
    private static final int TIMEOUT_TICKS = 600; // 超时时长（刻）
    
    /**
     * Adding a constant means extending both switches: getDialogText will not compile without it,
     * while init would just build no buttons for it.
     */
    public enum DialogAction {
        GREET,      // 初次见面
        PET,        // 请求摸头
        FEED,       // 请求喂食
        FOLLOW,     // 请求跟随
        SIT,        // 坐下命令
        TAME        // 驯服提示
    }
    
    public SpaceCatDialogScreen(UUID catUUID, String catName, DialogAction actionType) {
        super(Component.translatable("dialog.meteor_with_x.cat.title"));
        this.catUUID = catUUID;
        this.catName = catName != null ? catName : "太空猫";
        this.actionType = actionType;
    }
    
    @Override
    public boolean isPauseScreen() {
        return false;
    }
    
    @Override
    public void onClose() {
        // Every exit path (decline buttons, a sent response, ESC and the timeout) ends here and
        // clears the current screen.
        Minecraft.getInstance().setScreen(null);
    }
    
    @Override
    protected void init() {
        super.init();
        // Positions are computed from the current size each time init runs, so the buttons stay
        // centred relative to the panel drawn in renderBackground.
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        switch (actionType) {
            // Three 80-wide buttons at offsets -130, -40 and +50 leave 10-pixel gaps; on a
            // 400-wide screen centerX is 200, so they start at x 70, 160 and 250. The other
            // actions use only the first two slots.
            case GREET -> {
                // 摸摸头按钮
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.pet"),
                        button -> sendResponse("pet")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 喂食按钮
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.feed"),
                        button -> sendResponse("feed")
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
                // 关闭按钮
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.close"),
                        button -> onClose()
                ).pos(centerX + 50, centerY + 40).size(80, 20).build());
            }
            // Only the accepting button sends a packet; refusing just closes, so nothing is sent
            // for a refusal.
            case PET -> {
                // 答应摸头
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.pet_yes"),
                        button -> sendResponse("pet_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 拒绝摸头
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.pet_no"),
                        button -> onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case FEED -> {
                // 喂食
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.feed_fish"),
                        button -> sendResponse("feed_fish")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 暂时没有小鱼
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.no_food"),
                        button -> onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case FOLLOW -> {
                // 要求跟随
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.follow_yes"),
                        button -> sendResponse("follow_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 取消
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.follow_no"),
                        button -> onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case SIT -> {
                // 要求坐下
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.sit_yes"),
                        button -> sendResponse("sit_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 取消
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.sit_no"),
                        button -> onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
            case TAME -> {
                // 尝试驯服
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.tame_yes"),
                        button -> sendResponse("tame_yes")
                ).pos(centerX - 130, centerY + 40).size(80, 20).build());
                // 暂时不要
                this.addRenderableWidget(Button.builder(
                        Component.translatable("dialog.meteor_with_x.cat.tame_no"),
                        button -> onClose()
                ).pos(centerX - 40, centerY + 40).size(80, 20).build());
            }
        }
    }
    
    private void sendResponse(String action) {
        // Throttles responses: after an accepted click at 1000 ms, a click at 1400 gives 400,
        // which is not above 500 and is ignored, while one at 1501 is accepted.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            // 发送响应到服务器
            if (Minecraft.getInstance().getConnection() != null) {
                Minecraft.getInstance().getConnection().send(new SpaceCatDialogResponsePacket(catUUID, action));
            }
            onClose();
        }
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW key code for Escape; returning true marks the key as handled.
        if (keyCode == 256) { // ESC
            onClose();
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
        // The pre-increment makes the 600th call close the screen, so the dialog lasts exactly
        // TIMEOUT_TICKS ticks.
        if (++ticks >= TIMEOUT_TICKS) {
            onClose();
        }
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // 绘制太空背景: part of the background, so super.render paints the buttons over it.
        renderSpaceBackground(guiGraphics, this.width / 2, this.height / 2);
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The icon, title, prompt and mood are drawn after super.render, so they sit on top of
        // both the panel and the buttons.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // 绘制猫头图标
        renderCatIcon(guiGraphics, centerX, centerY);
        
        // 标题
        guiGraphics.drawCenteredString(font, title, centerX, centerY - 55, 0xFF6B6B);
        
        // 分隔线
        guiGraphics.hLine(centerX - 100, centerX + 100, centerY - 42, 0xAAFF6B6B);
        
        // 对话文本
        String dialogKey = getDialogText();
        // The cat name fills the translation's argument slot, so the language file places it
        // within the prompt.
        Component dialogComponent = Component.translatable(dialogKey, catName);
        guiGraphics.drawCenteredString(font, dialogComponent, centerX, centerY - 20, 0xFFFFFF);
        
        // 动画（猫咪心情）
        renderCatMood(guiGraphics, centerX, centerY + 70);
    }
    
    /**
     * 渲染太空背景
     */
    private void renderSpaceBackground(GuiGraphics guiGraphics, int centerX, int centerY) {
        // 绘制半透明背景
        guiGraphics.fill(centerX - 150, centerY - 80, centerX + 150, centerY + 85, 0xCC0A0A1A);
        
        // 边框
        guiGraphics.fill(centerX - 150, centerY - 80, centerX + 150, centerY - 78, 0xFFFF6B6B);
        // Both borders are 2 pixels tall and lie inside the panel's top and bottom edges at -80
        // and +85.
        guiGraphics.fill(centerX - 150, centerY + 83, centerX + 150, centerY + 85, 0xFFFF6B6B);
        
        // 星星点綴
        for (int i = 0; i < 15; i++) {
            // Star positions are drawn anew on every frame, with x in centerX-140 to centerX+139
            // and y in centerY-70 to centerY+79, so the pattern changes each frame.
            int x = centerX - 140 + (int)(Math.random() * 280);
            int y = centerY - 70 + (int)(Math.random() * 150);
            // This is true with probability 0.4, so about 6 of the 15 candidate stars are drawn
            // per frame.
            if (Math.random() > 0.6) {
                guiGraphics.fill(x, y, x + 1, y + 1, 0x88FFFFFF);
            }
        }
    }
    
    /**
     * 渲染猫头图标
     */
    private void renderCatIcon(GuiGraphics guiGraphics, int centerX, int centerY) {
        // The 28-pixel head spans centerX-14 to centerX+14, and its top at -78 sits right under
        // the panel's top border.
        int catX = centerX - 14;
        int catY = centerY - 78;
        
        // 猫头主体
        guiGraphics.fill(catX, catY, catX + 28, catY + 28, 0xFFFF6B6B);
        
        // 内脸部
        guiGraphics.fill(catX + 1, catY + 1, catX + 27, catY + 27, 0xFFFF8A8A);
        
        // 耳朵
        guiGraphics.fill(catX - 2, catY + 2, catX + 4, catY - 6, 0xFFFF6B6B);
        // Each right-hand shape mirrors the left one about the head's centre at catX+14; the left
        // ear spans x -2 to 4 and the right spans 24 to 30.
        guiGraphics.fill(catX + 24, catY + 2, catX + 30, catY - 6, 0xFFFF6B6B);
        guiGraphics.fill(catX, catY - 4, catX + 2, catY - 2, 0xFFFF8A8A);
        guiGraphics.fill(catX + 26, catY - 4, catX + 28, catY - 2, 0xFFFF8A8A);
        
        // 眼睛
        guiGraphics.fill(catX + 4, catY + 6, catX + 9, catY + 11, 0xFFFFFFFF);
        guiGraphics.fill(catX + 19, catY + 6, catX + 24, catY + 11, 0xFFFFFFFF);
        // Each eye is layered: a white 5x5 square, a blue 3x3 square inset one pixel, then a 1x2
        // black pupil.
        guiGraphics.fill(catX + 5, catY + 7, catX + 8, catY + 10, 0xFF00BFFF);
        guiGraphics.fill(catX + 20, catY + 7, catX + 23, catY + 10, 0xFF00BFFF);
        guiGraphics.fill(catX + 6, catY + 8, catX + 7, catY + 10, 0xFF000000);
        guiGraphics.fill(catX + 21, catY + 8, catX + 22, catY + 10, 0xFF000000);
        
        // 鼻子
        guiGraphics.fill(catX + 12, catY + 14, catX + 16, catY + 15, 0xFFFF69B4);
        guiGraphics.fill(catX + 13, catY + 15, catX + 15, catY + 16, 0xFFFF69B4);
        
        // 嘴巴和胡须
        guiGraphics.hLine(catX + 8, catX + 12, catY + 18, 0xFFFFFFFF);
        guiGraphics.hLine(catX + 16, catX + 20, catY + 18, 0xFFFFFFFF);
        // This bar joins the two whisker lines under the nose, spanning the same x range as the
        // nose's top row.
        guiGraphics.fill(catX + 12, catY + 18, catX + 16, catY + 19, 0xFFFFFFFF);
        
        // 头顶金色装饰
        guiGraphics.fill(catX + 4, catY - 6, catX + 6, catY - 2, 0xFFFFD700);
        // Gold accents also mirror about catX+14 and reach 10 pixels above the head, above the
        // ears.
        guiGraphics.fill(catX + 22, catY - 6, catX + 24, catY - 2, 0xFFFFD700);
        guiGraphics.fill(catX + 2, catY - 10, catX + 8, catY - 8, 0xFFFFD700);
        guiGraphics.fill(catX + 20, catY - 10, catX + 26, catY - 8, 0xFFFFD700);
        
        // 头顶白色装饰
        guiGraphics.fill(catX + 16, catY - 14, catX + 20, catY - 10, 0xFFFFFFFF);
        guiGraphics.fill(catX + 18, catY - 16, catX + 18, catY - 8, 0xFFFFFFFF);
    }
    
    /**
     * 渲染猫咪心情
     */
    private void renderCatMood(GuiGraphics guiGraphics, int centerX, int centerY) {
        // These labels are literal text and are not translated, unlike the other texts on this
        // screen.
        String[] moods = {"😺 开心", "😸 好奇", "😻 亲昵", "🙀 惊讶"};
        // The mood index changes every 20 ticks and wraps over the four entries. For example,
        // ticks 45 gives 45 / 20 = 2, which is "亲昵", and ticks 85 gives 4 % 4 = 0.
        int mood = (ticks / 20) % moods.length;
        guiGraphics.drawCenteredString(font, Component.literal(moods[mood]), centerX, centerY, 0xFFFF69B4);
    }
    
    /**
     * 获取对话文本
     */
    private String getDialogText() {
        // This switch expression covers every constant, so it always returns a key.
        return switch (actionType) {
            case GREET -> "dialog.meteor_with_x.cat.greeting";
            case PET -> "dialog.meteor_with_x.cat.pet";
            case FEED -> "dialog.meteor_with_x.cat.feed";
            case FOLLOW -> "dialog.meteor_with_x.cat.follow";
            case SIT -> "dialog.meteor_with_x.cat.sit";
            case TAME -> "dialog.meteor_with_x.cat.tame";
        };
    }
}
