/*
 * Builds a client settings screen that shows the meteor, core, contents, dialogue and guard
 * options from Config.COMMON as text boxes and on/off buttons, and writes them back only when Save
 * passes every range check. The constructor copies the four switches into fields once, while init
 * refills every text box from Config.COMMON each time it runs and places rows at a y that starts
 * at 10 minus scrollOffset. calculateContentHeight must run before the rows are placed, because it
 * sets maxScroll, which bounds scrollOffset. Scrolling rebuilds all widgets and then puts the
 * typed text back. Save, Reset and Cancel act on the pending values held by this screen until
 * saveConfig copies them into Config and calls COMMON_SPEC.save.
 */
package com.milara.meteor_with_x.client.gui;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.MeteorMod;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MeteorConfigScreen extends Screen {

    /**
     * The screen that onClose shows again, whether or not anything was saved.
     */
    private final Screen parentScreen;

    // 陨石配置输入框
    private EditBox intervalField;
    /**
     * Holds the spawn chance as decimal text; it is the only box parsed as a double, and every
     * other box is parsed as an int.
     */
    private EditBox chanceField;
    private EditBox radiusField;

    // 陨石核心配置
    private EditBox coreRadiusField;
    /**
     * Core boxes are editable, but saveConfig accepts only radius 1 and height 4, so any other
     * value is rejected with an error status.
     */
    private EditBox coreHeightField;
    private EditBox catChanceField;
    private EditBox creeperChanceField;
    private EditBox chestChanceField;
    private EditBox emptyChanceField;

    // 守护配置
    private EditBox guardDurationField;
    /**
     * Guard boxes; on save the duration must be 0 to 86400 and each of the three ranges 5 to 64,
     * all bounds inclusive.
     */
    private EditBox guardCommandRangeField;
    private EditBox guardDetectionRangeField;
    private EditBox guardRecruitRangeField;
    private Button enableRecruitButton;
    /**
     * Pending state of the recruit switch: read from Config in the constructor, flipped by its
     * button, and written to Config only by saveConfig.
     */
    private boolean enableRecruit;

    // 开关按钮
    private Button enableCoreButton;
    private Button enableCatDialogButton;
    private Button enableCreeperDialogButton;

    /**
     * Pending switch states, kept in fields rather than read back from the buttons, so they
     * survive a widget rebuild; only saveConfig copies them into Config.
     */
    private boolean enableCore;
    private boolean enableCatDialog;
    private boolean enableCreeperDialog;

    // 按钮
    private Button saveButton;
    private Button resetButton;
    private Button cancelButton;

    // 状态提示
    private String statusMessage = "";
    /**
     * Colour as 0xRRGGBB passed to drawString: saveConfig uses red 0xFF0000 for errors and green
     * 0x00FF00 on success, and resetConfig uses yellow 0xFFFF00. An empty statusMessage is what
     * tells init to put in the hint text.
     */
    private int statusColor = 0xFFFFFF;

    // 滚动相关
    private int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset in pixels, set by calculateContentHeight; 0 means the content
     * fits and wheel events are passed on unchanged.
     */
    private int maxScroll = 0;
    /**
     * Height from the top of the content to the end of the last row before scrolling; with the
     * present rows it adds up to 546.
     */
    private int totalContentHeight = 0;

    /**
     * Only the switches are loaded here; the text boxes get their values later in init, which
     * Screen runs once the screen has a size.
     */
    public MeteorConfigScreen(Screen parent) {
        super(Component.translatable("config.meteor_with_x.title"));
        this.parentScreen = parent;
        this.loadCurrentValues();
    }

    /**
     * Reads the four switches just once, so later rebuilds from scrolling or resizing keep any
     * flips made since the screen opened.
     */
    private void loadCurrentValues() {
        this.enableCore = Config.COMMON.enableMeteorCore.get();
        this.enableCatDialog = Config.COMMON.enableCatDialog.get();
        this.enableCreeperDialog = Config.COMMON.enableCreeperDialog.get();
        this.enableRecruit = Config.COMMON.guardEnableRecruit.get();
    }

    @Override
    protected void init() {
        super.init();

        int centerX = this.width / 2;
        // Each row has an 85-wide label from centerX - 125 to centerX - 40, then a 100-wide box
        // from centerX - 20 to centerX + 80, leaving a 20-pixel gap between them.
        int fieldW = 100;
        int labelW = 85;
        int btnW = 60;

        // 计算总内容高度（用于滚动）
        calculateContentHeight();

        // 计算滚动偏移
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll));

        // Rows sit at their content position shifted up by scrollOffset, so with an offset of 226
        // the title lands at y -216, above the window; the clamp just above must have run after
        // calculateContentHeight, or the offset could exceed the new limit after a resize.
        int rowY = 10 - this.scrollOffset;

        // 标题
        this.addRenderableWidget(new StringWidget(centerX - 100, rowY, 200, 20,
                Component.literal("§6§l陨石模组配置"), this.font));
        // Each row advances rowY by 22, and the last row of a section by 28;
        // calculateContentHeight repeats these steps by hand, so adding, removing or resizing a
        // row here needs the same change there.
        rowY += 22;

        // 陨石生成设置标题
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, 250, 20,
                Component.translatable("config.meteor_with_x.meteor_spawn_settings"), this.font));
        rowY += 22;

        // 生成间隔
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.spawn_interval"), this.font));
        this.intervalField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.spawn_interval"));
        this.intervalField.setValue(String.valueOf(Config.COMMON.meteorSpawnInterval.get()));
        // The filter turns down any edit that would leave a non-digit in the box, so a minus sign
        // cannot be typed and the box can only be empty or hold digits; an empty box is saved as
        // the default 6000.
        this.intervalField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.intervalField);
        rowY += 22;

        // 生成概率
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.spawn_chance"), this.font));
        this.chanceField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.spawn_chance"));
        // Shown with three decimals and a dot in every locale, e.g. 0.015 becomes "0.015". A
        // stored value below 0.0005 appears as 0.000.
        this.chanceField.setValue(String.format(Locale.ROOT, "%.3f", Config.COMMON.meteorSpawnChance.get()));
        // Accepts digits with at most one dot, such as "0.015", "1." or "."; saveConfig turns text
        // that Double.parseDouble rejects, like a lone dot, into 0.015.
        this.chanceField.setFilter(s -> {
            if (s.isEmpty()) return true;
            return s.matches("\\d*\\.?\\d*");
        });
        this.addRenderableWidget(this.chanceField);
        rowY += 22;

        // 生成半径
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.spawn_radius"), this.font));
        this.radiusField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.spawn_radius"));
        this.radiusField.setValue(String.valueOf(Config.COMMON.meteorSpawnRadius.get()));
        this.radiusField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.radiusField);
        // The 28 step after a section's last row leaves extra space before the next heading.
        rowY += 28;

        // 陨石核心设置标题
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, 250, 20,
                Component.translatable("config.meteor_with_x.meteor_core_settings"), this.font));
        rowY += 22;

        // 启用陨石核心
        this.enableCoreButton = Button.builder(
                Component.literal(this.enableCore ?
                        "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                        "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()),
                button -> {
                    // The click flips the pending field and rebuilds the label from it, so label
                    // and field stay in step; §a and §c are Minecraft colour codes for green and
                    // red.
                    this.enableCore = !this.enableCore;
                    button.setMessage(Component.literal(this.enableCore ?
                            "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                            "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()));
                }
        ).pos(centerX - 125, rowY).size(180, 20).build();
        this.addRenderableWidget(this.enableCoreButton);
        rowY += 22;

        // 建立核心半径
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.core_radius"), this.font));
        this.coreRadiusField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.core_radius"));
        this.coreRadiusField.setValue(String.valueOf(Config.COMMON.coreRadius.get()));
        this.coreRadiusField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.coreRadiusField);
        rowY += 22;

        // 建立核心高度
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.core_height"), this.font));
        this.coreHeightField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.core_height"));
        this.coreHeightField.setValue(String.valueOf(Config.COMMON.coreHeight.get()));
        this.coreHeightField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.coreHeightField);
        rowY += 28;

        // 核心内容设置标题
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, 250, 20,
                Component.translatable("config.meteor_with_x.core_contents"), this.font));
        rowY += 22;

        // 黑猫概率
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.cat_chance"), this.font));
        this.catChanceField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.cat_chance"));
        // The four content chances are whole numbers that saveConfig requires to add up to exactly
        // 100, for example 30, 30, 40 and 0.
        this.catChanceField.setValue(String.valueOf(Config.COMMON.catChance.get()));
        this.catChanceField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.catChanceField);
        rowY += 22;

        // 苦力怕概率
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.creeper_chance"), this.font));
        this.creeperChanceField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.creeper_chance"));
        this.creeperChanceField.setValue(String.valueOf(Config.COMMON.creeperChance.get()));
        this.creeperChanceField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.creeperChanceField);
        rowY += 22;

        // 宝箱概率
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.chest_chance"), this.font));
        this.chestChanceField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.chest_chance"));
        this.chestChanceField.setValue(String.valueOf(Config.COMMON.chestChance.get()));
        this.chestChanceField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.chestChanceField);
        rowY += 22;

        // 空核心概率
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.empty_chance"), this.font));
        this.emptyChanceField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.empty_chance"));
        this.emptyChanceField.setValue(String.valueOf(Config.COMMON.emptyChance.get()));
        this.emptyChanceField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.emptyChanceField);
        rowY += 28;

        // 剧情对话设置标题
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, 250, 20,
                Component.translatable("config.meteor_with_x.dialog_settings"), this.font));
        rowY += 22;

        // 黑猫对话
        this.enableCatDialogButton = Button.builder(
                Component.literal(this.enableCatDialog ?
                        "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                        "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()),
                button -> {
                    // Same flip-then-relabel step as the core switch, applied to enableCatDialog.
                    this.enableCatDialog = !this.enableCatDialog;
                    button.setMessage(Component.literal(this.enableCatDialog ?
                            "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                            "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()));
                }
        ).pos(centerX - 125, rowY).size(180, 20).build();
        this.addRenderableWidget(this.enableCatDialogButton);
        rowY += 22;

        // 苦力怕对话
        this.enableCreeperDialogButton = Button.builder(
                Component.literal(this.enableCreeperDialog ?
                        "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                        "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()),
                button -> {
                    this.enableCreeperDialog = !this.enableCreeperDialog;
                    button.setMessage(Component.literal(this.enableCreeperDialog ?
                            "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                            "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()));
                }
        ).pos(centerX - 125, rowY).size(180, 20).build();
        this.addRenderableWidget(this.enableCreeperDialogButton);
        rowY += 28;

        // 守护设置标题
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, 250, 20,
                Component.translatable("config.meteor_with_x.guard_settings"), this.font));
        rowY += 22;

        // 守护持续时间
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.guard_duration"), this.font));
        this.guardDurationField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.guard_duration"));
        this.guardDurationField.setValue(String.valueOf(Config.COMMON.guardDuration.get()));
        this.guardDurationField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.guardDurationField);
        rowY += 22;

        // 指令移动范围
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.command_range"), this.font));
        this.guardCommandRangeField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.command_range"));
        this.guardCommandRangeField.setValue(String.valueOf(Config.COMMON.guardCommandRange.get()));
        this.guardCommandRangeField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.guardCommandRangeField);
        rowY += 22;

        // 攻击检测范围
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.detection_range"), this.font));
        this.guardDetectionRangeField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.detection_range"));
        this.guardDetectionRangeField.setValue(String.valueOf(Config.COMMON.guardDetectionRange.get()));
        this.guardDetectionRangeField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.guardDetectionRangeField);
        rowY += 22;

        // 招募范围
        this.addRenderableWidget(new StringWidget(centerX - 125, rowY, labelW, 20,
                Component.translatable("config.meteor_with_x.recruit_range"), this.font));
        this.guardRecruitRangeField = new EditBox(this.font, centerX - 20, rowY, fieldW, 20,
                Component.translatable("config.meteor_with_x.recruit_range"));
        this.guardRecruitRangeField.setValue(String.valueOf(Config.COMMON.guardRecruitRange.get()));
        this.guardRecruitRangeField.setFilter(s -> s.matches("\\d*"));
        this.addRenderableWidget(this.guardRecruitRangeField);
        rowY += 22;

        // 启用招募
        this.enableRecruitButton = Button.builder(
                Component.literal(this.enableRecruit ?
                        "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                        "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()),
                button -> {
                    // Same flip-then-relabel step, applied to enableRecruit; the value reaches
                    // Config only through saveConfig.
                    this.enableRecruit = !this.enableRecruit;
                    button.setMessage(Component.literal(this.enableRecruit ?
                            "§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString() :
                            "§c✘ " + Component.translatable("config.meteor_with_x.disabled").getString()));
                }
        ).pos(centerX - 125, rowY).size(180, 20).build();
        this.addRenderableWidget(this.enableRecruitButton);
        rowY += 28;

        // 底部按钮（固定在底部）
        int buttonY = this.height - 45;
        // The bottom row is placed from this.height rather than rowY, so it stays fixed while the
        // content above it scrolls.
        int btnSpacing = 10;
        int totalBtnWidth = btnW * 3 + btnSpacing * 2;
        // Three 60-wide buttons with two 10-pixel gaps take 200 pixels, so they start at centerX -
        // 100; in a 400-wide window Save sits at x 100, Reset at 170 and Cancel at 240.
        int btnStartX = centerX - totalBtnWidth / 2;

        this.saveButton = Button.builder(Component.translatable("config.meteor_with_x.save"),
                button -> saveConfig()).pos(btnStartX, buttonY).size(btnW, 20).build();
        this.addRenderableWidget(this.saveButton);

        this.resetButton = Button.builder(Component.translatable("config.meteor_with_x.reset"),
                button -> resetConfig()).pos(btnStartX + btnW + btnSpacing, buttonY).size(btnW, 20).build();
        this.addRenderableWidget(this.resetButton);

        // Cancel leaves through onClose, so edits that were not saved are dropped.
        this.cancelButton = Button.builder(Component.translatable("config.meteor_with_x.cancel"),
                button -> onClose()).pos(btnStartX + (btnW + btnSpacing) * 2, buttonY).size(btnW, 20).build();
        this.addRenderableWidget(this.cancelButton);

        // statusMessage is empty only before the first init, so a message from Save or Reset
        // survives later rebuilds instead of being replaced by the hint.
        if (this.statusMessage.isEmpty()) {
            this.statusMessage = "§7" + Component.translatable("config.meteor_with_x.status_hint").getString();
            this.statusColor = 0x888888;
        }
    }

    /**
     * Replays init's row steps without creating widgets to get the content height, and from it the
     * scroll limit; it reads this.height, so it must run inside init once the window size is
     * known.
     */
    private void calculateContentHeight() {
        // 标题 + 空行
        int rowY = 10;
        rowY += 22; // 标题

        // 陨石生成设置标题
        rowY += 22; // 标题
        // Three boxes at 22, 22 and 28.
        rowY += 72; // 3个输入框

        // 陨石核心设置标题
        rowY += 22;
        rowY += 22; // 启用按钮
        // 22 for the radius row plus 28 for the height row.
        rowY += 50; // 核心半径、高度

        // 核心内容设置标题
        rowY += 22;
        // 22 three times plus 28 for the last chance row.
        rowY += 94; // 4个概率输入

        // 剧情对话设置标题
        rowY += 22;
        rowY += 50; // 2个开关按钮

        // 守护设置标题
        rowY += 22;
        // 22 for each of the four guard rows; the recruit switch with its 28 follows.
        rowY += 88; // 4个守护输入框

        // 启用招募 + 末尾间距
        rowY += 28;

        this.totalContentHeight = rowY;
        // The 80 pixels keep the last row clear of the fixed buttons at height - 45 and the status
        // line at height - 20. Example: content 546 in a 400-high window gives maxScroll 546 - 400
        // + 80 = 226. A window 800 high gives -174, clamped to 0, so scrolling is off.
        this.maxScroll = Math.max(0, this.totalContentHeight - this.height + 80);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With maxScroll 0 the event goes to the parent Screen unchanged.
        if (this.maxScroll > 0) {
            // Each wheel step moves 20 pixels: scrollY 1 from offset 100 gives 80 and scrollY -1
            // gives 120; the cast drops any fraction, so scrollY 0.5 gives 90, and the result is
            // then clamped to 0..maxScroll.
            int newOffset = (int) (this.scrollOffset - scrollY * 20);
            this.scrollOffset = Math.max(0, Math.min(this.maxScroll, newOffset));
            // rebuildWidgets reruns init, which refills every text field from Config.COMMON, so
            // the text typed but not saved is put back into the new fields, in the same order.
            // The toggle states survive because they live in fields, not widgets.
            List<String> typed = this.children().stream()
                    .filter(w -> w instanceof EditBox).map(w -> ((EditBox) w).getValue()).toList();
            this.rebuildWidgets();
            int i = 0;
            for (var w : this.children()) if (w instanceof EditBox box) box.setValue(typed.get(i++));
            // Returns true once the rebuild is done, marking the scroll as handled.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Parses every box, checks the values in a fixed order and stops at the first failure with a
     * red status; only when every check passes are all values set in Config and written to disk
     * through COMMON_SPEC.save.
     */
    private void saveConfig() {
        try {
            // A blank box or a number too large for an int fails to parse and takes the default,
            // so an empty interval becomes 6000, which then passes its range check.
            int interval = parseIntOrDefault(intervalField.getValue().trim(), 6000);
            double chance = parseDoubleOrDefault(chanceField.getValue().trim(), 0.015);
            int radius = parseIntOrDefault(radiusField.getValue().trim(), 50);
            int coreRadius = parseIntOrDefault(coreRadiusField.getValue().trim(), 1);
            int coreHeight = parseIntOrDefault(coreHeightField.getValue().trim(), 4);
            int catChance = parseIntOrDefault(catChanceField.getValue().trim(), 30);
            int creeperChance = parseIntOrDefault(creeperChanceField.getValue().trim(), 30);
            int chestChance = parseIntOrDefault(chestChanceField.getValue().trim(), 40);
            int emptyChance = parseIntOrDefault(emptyChanceField.getValue().trim(), 0);

            int guardDuration = parseIntOrDefault(guardDurationField.getValue().trim(), 600);
            int guardCommandRange = parseIntOrDefault(guardCommandRangeField.getValue().trim(), 16);
            int guardDetectionRange = parseIntOrDefault(guardDetectionRangeField.getValue().trim(), 12);
            int guardRecruitRange = parseIntOrDefault(guardRecruitRangeField.getValue().trim(), 20);

            // Ranges are inclusive: interval 100 to 12000, chance 0 to 1.0, radius 10 to 200; 99
            // or 12001 for the interval is rejected.
            if (interval < 100 || interval > 12000) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_interval").getString(), 0xFF0000);
                return;
            }
            if (chance < 0 || chance > 1.0) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_chance").getString(), 0xFF0000);
                return;
            }
            if (radius < 10 || radius > 200) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_radius").getString(), 0xFF0000);
                return;
            }
            // 建立核心半径固定为1
            if (coreRadius < 1 || coreRadius > 1) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_core_radius").getString(), 0xFF0000);
                return;
            }
            // 建立核心高度固定为4
            if (coreHeight < 4 || coreHeight > 4) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_core_height").getString(), 0xFF0000);
                return;
            }

            // The sum is passed into the error message, so entries 30, 30, 40 and 10 report 110.
            int total = catChance + creeperChance + chestChance + emptyChance;
            if (total != 100) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_total", total).getString(), 0xFF0000);
                return;
            }

            if (guardDuration < 0 || guardDuration > 86400) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_guard_duration").getString(), 0xFF0000);
                return;
            }
            if (guardCommandRange < 5 || guardCommandRange > 64) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_guard_range").getString(), 0xFF0000);
                return;
            }
            if (guardDetectionRange < 5 || guardDetectionRange > 64) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_guard_range").getString(), 0xFF0000);
                return;
            }
            if (guardRecruitRange < 5 || guardRecruitRange > 64) {
                this.setStatus(Component.translatable("config.meteor_with_x.error_guard_range").getString(), 0xFF0000);
                return;
            }

            // Values are set only after every check has passed, so a failed check returns before
            // this method changes any Config value.
            Config.COMMON.meteorSpawnInterval.set(interval);
            Config.COMMON.meteorSpawnChance.set(chance);
            Config.COMMON.meteorSpawnRadius.set(radius);
            Config.COMMON.coreRadius.set(coreRadius);
            Config.COMMON.coreHeight.set(coreHeight);
            Config.COMMON.catChance.set(catChance);
            Config.COMMON.creeperChance.set(creeperChance);
            Config.COMMON.chestChance.set(chestChance);
            Config.COMMON.emptyChance.set(emptyChance);
            Config.COMMON.enableMeteorCore.set(this.enableCore);
            Config.COMMON.enableCatDialog.set(this.enableCatDialog);
            Config.COMMON.enableCreeperDialog.set(this.enableCreeperDialog);

            Config.COMMON.guardDuration.set(guardDuration);
            Config.COMMON.guardCommandRange.set(guardCommandRange);
            Config.COMMON.guardDetectionRange.set(guardDetectionRange);
            Config.COMMON.guardRecruitRange.set(guardRecruitRange);
            Config.COMMON.guardEnableRecruit.set(this.enableRecruit);

            // Writes the spec to its file; an exception here is caught below, shown with its
            // message and logged.
            Config.COMMON_SPEC.save();

            this.setStatus(Component.translatable("config.meteor_with_x.saved").getString(), 0x00FF00);

        } catch (NumberFormatException e) {
            this.setStatus(Component.translatable("config.meteor_with_x.error_number").getString(), 0xFF0000);
        } catch (Exception e) {
            // Any other exception from parsing, setting or saving is shown with its message and
            // logged with its stack trace.
            this.setStatus(Component.translatable("config.meteor_with_x.save_failed", e.getMessage()).getString(), 0xFF0000);
            MeteorMod.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Returns defaultValue whenever Integer.parseInt throws, which covers an empty string, a lone
     * sign and values outside the int range.
     */
    private int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Works like parseIntOrDefault for doubles: "." falls back to the default, while "1." and ".5"
     * parse as 1.0 and 0.5.
     */
    private double parseDoubleOrDefault(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Puts default values into the boxes and turns all four switches on, but writes nothing to
     * Config; the user still has to press Save. These defaults match the fallbacks used in
     * saveConfig.
     */
    private void resetConfig() {
        this.intervalField.setValue("6000");
        this.chanceField.setValue("0.015");
        this.radiusField.setValue("50");
        this.coreRadiusField.setValue("1");
        this.coreHeightField.setValue("4");
        this.catChanceField.setValue("30");
        this.creeperChanceField.setValue("30");
        this.chestChanceField.setValue("40");
        this.emptyChanceField.setValue("0");

        this.guardDurationField.setValue("600");
        this.guardCommandRangeField.setValue("16");
        this.guardDetectionRangeField.setValue("12");
        this.guardRecruitRangeField.setValue("20");

        // Fields and labels change together, because the click handlers flip these fields and
        // rebuild the labels from them.
        this.enableCore = true;
        this.enableCatDialog = true;
        this.enableCreeperDialog = true;
        this.enableRecruit = true;

        // Labels are set by hand here, because changing the fields alone does not redraw the
        // buttons.
        this.enableCoreButton.setMessage(Component.literal("§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString()));
        this.enableCatDialogButton.setMessage(Component.literal("§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString()));
        this.enableCreeperDialogButton.setMessage(Component.literal("§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString()));
        this.enableRecruitButton.setMessage(Component.literal("§a✔ " + Component.translatable("config.meteor_with_x.enabled").getString()));

        // The status text reuses the reset button's translation key.
        this.setStatus(Component.translatable("config.meteor_with_x.reset").getString(), 0xFFFF00);
    }

    /**
     * Only stores the text and colour; render draws them every frame, so the change shows on the
     * next frame.
     */
    private void setStatus(String message, int color) {
        this.statusMessage = message;
        this.statusColor = color;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // super.render paints the background before the widgets.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);

        // 滚动提示
        if (this.maxScroll > 0) {
            // The hint appears only when the content does not fit, that is when maxScroll is above
            // 0.
            String scrollHint = "§7" + Component.translatable("config.meteor_with_x.scroll_hint").getString();
            int centerX = this.width / 2;
            guiGraphics.drawString(this.font, scrollHint, centerX - this.font.width(scrollHint) / 2, 2, 0x888888);
        }

        // 状态消息
        int centerX = this.width / 2;
        // For example, a 120-pixel message in a 400-wide window starts at x 140.
        guiGraphics.drawString(this.font, this.statusMessage, centerX - this.font.width(this.statusMessage) / 2, this.height - 20, this.statusColor);
    }

    @Override
    public void onClose() {
        // Returns to the stored parent without saving; the Cancel button also ends here.
        this.minecraft.setScreen(this.parentScreen);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
