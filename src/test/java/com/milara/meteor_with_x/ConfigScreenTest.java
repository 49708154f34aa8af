/*
 * Drives the meteor config screen on one shared host booted into a temporary game directory,
 * finding fields by their labels and buttons by their text. save fills fields, presses Save and
 * returns the last text drawn on the next frame, which is the status line. The tests check three
 * things: the screen shows the current values, a valid save updates both the TOML file and the
 * live config the meteor spawner reads, and a rejected save changes neither. They also cover
 * Reset, Cancel, Esc and scrolling.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.milara.meteor_with_x.client.gui.MeteorConfigScreen;
import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The config screen, opened by /meteorconfig or the mods list's Config button. */
class ConfigScreenTest {
    static Host host;
    static Path toml;

    @BeforeAll
    static void boot() throws Exception {
        Path dir = Files.createTempDirectory("meteor-screen");
        host = Host.boot(dir);
        // The file is read before and after saves to tell whether a save wrote it.
        toml = dir.resolve("config/meteor_with_x-common.toml");
    }

    static Screen screen() { return host.minecraft.screen; }

    static boolean meteorFell() { return host.level.getAllEntities().stream().anyMatch(e -> e instanceof MeteorEntity); }

    static EditBox box(String label) { return screen().findEditBox(label); }

    // Sets the fields by label, presses Save and returns the status line drawn on the next frame.
    static String save(Map<String, String> values) {
        values.forEach((label, v) -> box(label).setValue(v));
        screen().findButton("Save").onPress();
        List<String> texts = host.minecraft.renderScreen(0, 0, 0).texts();
        // Depends on the status line being drawn after every label, as the last text of the frame.
        return texts.get(texts.size() - 1);
    }

    @Test
    void commandOpensCurrentValuesAndSavedValuesDriveTheSpawner() throws Exception {
        // Closing any screen first means Esc at the end must leave no screen open.
        host.minecraft.setScreen(null);
        assertTrue(host.runCommand("/meteorconfig"));
        assertTrue(screen() instanceof MeteorConfigScreen);
        assertEquals(String.valueOf(Config.COMMON.meteorSpawnInterval.get()), box("Interval").getValue());
        assertEquals(String.valueOf(Config.COMMON.guardRecruitRange.get()), box("Recruit range").getValue());
        for (AbstractWidget w : screen().children())
            assertFalse(w.getMessage().getString().contains("meteor_with_x"), "untranslated: " + w);
        GuiGraphics frame = host.minecraft.renderScreen(0, 0, 0);
        frame.saveAs(Path.of("config-screen.png"));
        // getRGB packs alpha in the top byte, and >>> 24 shifts it down without a sign. The
        // top-left pixel must therefore carry exactly 0xC0 alpha.
        assertEquals(0xC0, frame.getImage().getRGB(0, 0) >>> 24, "the background is painted once a frame");

        EditBox interval = box("Interval");
        screen().mouseClicked(interval.getX() + 1, interval.getY() + 1, 0);
        while (!interval.getValue().isEmpty()) assertTrue(screen().keyPressed(259, 0, 0), "Backspace");
        for (char c : "100".toCharArray()) screen().charTyped(c, 0);
        assertEquals("100", interval.getValue(), "cleared and retyped");
        assertEquals("Settings saved", save(Map.of("Chance (0-1)", "1", "Detection range", "40")));
        String file = Files.readString(toml);
        assertTrue(file.contains("spawnInterval = 100") && file.contains("detectionRange = 40"), file);
        assertEquals(40, Config.COMMON.guardDetectionRange.get());
        assertFalse(meteorFell());
        // Up to 101 ticks, since with an interval of 100 and a chance of 1 the first multiple of
        // 100 brings a meteor.
        for (int i = 0; i < 101 && !meteorFell(); i++) host.tick();
        assertTrue(meteorFell(), "a meteor fell on the first multiple of the saved interval");

        screen().keyPressed(256, 0, 0);
        assertNull(screen(), "Esc returns to the screen open before the command (none)");

        Locale locale = Locale.getDefault();
        // Under the German locale, a default number format would print a comma. The field must
        // still show 1.000, and finally restores the old locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            host.runCommand("/meteorconfig");
            assertEquals("1.000", box("Chance (0-1)").getValue(), "shown with a dot in a comma locale");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void saveRejectsOutOfRangeValuesAndChangesNothing() throws Exception {
        host.runCommand("/meteorconfig");
        String before = Files.readString(toml);
        int interval = Config.COMMON.meteorSpawnInterval.get();
        // A rejected save names the bad field and leaves both the live value and the file
        // unchanged.
        assertEquals("Spawn interval must be 100-12000", save(Map.of("Interval", "50")));
        assertEquals(interval, Config.COMMON.meteorSpawnInterval.get());
        assertEquals(before, Files.readString(toml));

        // Each save corrects the field that failed before and breaks one more, so every message
        // comes from a single bad field. Lowering Cat chance from its default of 30 to 20 leaves
        // the core contents summing to 90.
        assertEquals("Core contents must add up to 100 (now 90)", save(Map.of("Interval", "12000", "Cat chance", "20")));
        assertEquals("Spawn chance must be 0-1", save(Map.of("Cat chance", "30", "Chance (0-1)", "1.5")));
        assertEquals("Spawn radius must be 10-200", save(Map.of("Chance (0-1)", "0", "Radius (blocks)", "9")));
        assertEquals("Core radius must be 1", save(Map.of("Radius (blocks)", "200", "Core radius", "2")));
        assertEquals("Core height must be 4", save(Map.of("Core radius", "1", "Core height", "5")));
        assertEquals("Guard duration must be 0-86400", save(Map.of("Core height", "4", "Duration", "86401")));
        assertEquals("Guard ranges must be 5-64", save(Map.of("Duration", "86400", "Recruit range", "4")));
        assertEquals("Guard ranges must be 5-64", save(Map.of("Recruit range", "64", "Command range", "65")));
        assertEquals(before, Files.readString(toml), "no rejected save wrote the file");

        // The box still holds 12000 from the saves above, because the signed value is refused.
        box("Interval").setValue("-5");
        assertEquals("12000", box("Interval").getValue(), "the digit filter keeps out a sign");
        // All fields are now valid. The emptied Interval saves its default of 6000, and the
        // Duration of 86400 typed above is saved with it.
        assertEquals("Settings saved", save(Map.of("Command range", "5", "Interval", "")));
        assertEquals(6000, Config.COMMON.meteorSpawnInterval.get(), "an emptied field saves its default");
        assertEquals(86400, Config.COMMON.guardDuration.get());
        screen().findButton("Cancel").onPress();
    }

    @Test
    void configButtonResetCancelEscAndScroll() {
        Screen mods = new Screen(Component.literal("Mods")) {};
        host.minecraft.setScreen(mods);
        // Opened with the mods screen as its parent, so both Cancel and Esc return there.
        Screen config = host.pressConfigButton(MeteorMod.MODID);
        assertSame(config, screen());
        assertEquals(String.valueOf(Config.COMMON.meteorSpawnRadius.get()), box("Radius (blocks)").getValue());

        int radius = Config.COMMON.meteorSpawnRadius.get();
        box("Radius (blocks)").setValue("77");
        box("Cat chance").setValue("1");
        screen().findButton("Enabled").onPress();
        assertTrue(screen().findButton("Disabled") != null);
        // Reset refills every field and toggle from the defaults, discarding the 77, the 1 and the
        // disabled toggle set just before.
        screen().findButton("Reset").onPress();
        assertEquals("6000", box("Interval").getValue());
        assertEquals("0.015", box("Chance (0-1)").getValue());
        assertEquals("50", box("Radius (blocks)").getValue());
        assertEquals("30", box("Cat chance").getValue());
        assertEquals("600", box("Duration").getValue());
        assertNull(screen().findButton("Disabled"), "every toggle back on");
        assertEquals(radius, Config.COMMON.meteorSpawnRadius.get(), "Reset alone saves nothing");
        screen().findButton("Cancel").onPress();
        assertSame(mods, screen());

        host.pressConfigButton(MeteorMod.MODID);
        int top = screen().widgets(StringWidget.class).get(0).getY();
        assertTrue(host.minecraft.renderScreen(0, 0, 0).texts().contains("Scroll for more settings"));
        box("Cat chance").setValue("25");
        screen().mouseScrolled(200, 100, 0, -2);
        // Each notch moves the content 20 px, so a delta of −2 raises the first label by 40.
        // Scrolling back by 5 notches stops at the starting top.
        assertEquals(top - 40, screen().widgets(StringWidget.class).get(0).getY(), "two notches scroll 40 px");
        assertEquals("25", box("Cat chance").getValue(), "typed text survives a scroll");
        screen().mouseScrolled(200, 100, 0, 5);
        assertEquals(top, screen().widgets(StringWidget.class).get(0).getY(), "not above the top");
        // At 800 px tall, everything fits and scrolling does nothing. The size then goes back to
        // 427 × 240 before Esc.
        host.minecraft.resizeGui(427, 800);
        screen().mouseScrolled(200, 100, 0, -2);
        assertEquals(top, screen().widgets(StringWidget.class).get(0).getY(), "a tall window does not scroll");
        host.minecraft.resizeGui(427, 240);
        screen().keyPressed(256, 0, 0);
        assertSame(mods, screen());
    }
}
