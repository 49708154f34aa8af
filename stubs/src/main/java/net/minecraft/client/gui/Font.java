// Stand-in for the host's net.minecraft.client.gui.Font: text measured with a java.awt monospaced font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import net.minecraft.network.chat.Component;

/**
 * Widths come from a 10-point java.awt monospaced font, so they differ from the game's
 * proportional glyph widths, though lineHeight stays 9.
 */
public class Font {
    static { if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true"); }
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    public final int lineHeight = 9;
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(AWT);
        g.dispose();
    }

    public int width(String text) { return text == null ? 0 : metrics.stringWidth(strip(text)); }

    public int width(Component text) { return width(text.getString()); }

    public java.awt.Font awtFont() { return AWT; }

    public int ascent() { return Math.min(metrics.getAscent(), lineHeight - 1); }

    // Removes formatting codes ("§a", "§l", ...), which take no width.
    public static String strip(String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) i++;
            else b.append(text.charAt(i));
        }
        return b.toString();
    }
}
