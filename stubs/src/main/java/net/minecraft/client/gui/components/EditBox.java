// Stand-in for the host's net.minecraft.client.gui.components.EditBox: a text value guarded by a filter.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private static final int MAX_LENGTH = 32;
    private int cursor;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // A value the filter rejects is ignored; a longer one is cut to 32 characters.
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        cursor = value.length();
    }

    public String getValue() { return value; }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    // Typing: inserts at the cursor, as long as the result passes the filter.
    public void insertText(String text) {
        String s = value.substring(0, cursor) + text + value.substring(cursor);
        if (s.length() > MAX_LENGTH || !filter.test(s)) return;
        value = s;
        cursor += text.length();
    }

    // Backspace (259) deletes the character before the cursor, if the result passes the filter.
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isActive() || !isFocused() || keyCode != 259) return false;
        if (cursor > 0) {
            String s = value.substring(0, cursor - 1) + value.substring(cursor);
            if (filter.test(s)) {
                value = s;
                cursor--;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isActive() || !isFocused() || c < ' ' || c == 127 || c == '§') return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        g.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }
}
