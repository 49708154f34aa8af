// Stand-in for the host's net.minecraft.client.gui.GuiGraphics: paints fills and text into a BufferedImage.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

/**
 * Paints with java.awt into an ARGB BufferedImage rather than through the game's render pipeline;
 * getImage, texts and saveAs exist only in this stub.
 */
public class GuiGraphics {
    static { if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true"); }
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final BufferedImage image;
    private final Graphics2D g;
    private final java.util.List<String> texts = new java.util.ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        g.setColor(new Color(color, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void hLine(int x1, int x2, int y, int color) {
        if (x2 < x1) { int t = x1; x1 = x2; x2 = t; }
        fill(x1, y, x2 + 1, y + 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        texts.add(Font.strip(text));
        if (dropShadow) paint(font, text, x + 1, y + 1, color, true);
        return paint(font, text, x, y, color, false) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    // Draws code point by code point so that "§x" colour codes switch the colour ("§r" resets).
    private int paint(Font font, String text, int x, int y, int color, boolean shadow) {
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int argb = base;
        g.setFont(font.awtFont());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§' && i < text.length()) {
                char code = Character.toLowerCase(text.charAt(i++));
                int idx = "0123456789abcdef".indexOf(code);
                if (idx >= 0) argb = (base & 0xFF000000) | COLORS[idx];
                else if (code == 'r') argb = base;
                continue;
            }
            String s = new String(Character.toChars(cp));
            g.setColor(new Color(shadow ? (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2) : argb, true));
            g.drawString(s, x, y + font.ascent());
            x += font.width(s);
        }
        return x;
    }

    public BufferedImage getImage() { return image; }

    // Host helper: every string drawn so far, formatting codes removed.
    public java.util.List<String> texts() { return texts; }

    public void saveAs(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
