// Stand-in for the host's net.minecraft.client.gui.components.Button: a clickable label running its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final int DEFAULT_WIDTH = 150, DEFAULT_HEIGHT = 20;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(double mx, double my) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Plain black-bordered grey fills stand in for the game's textured button sprites.
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, active ? (isMouseOver(mouseX, mouseY) ? 0xFF8A8AB0 : 0xFF6F6F6F) : 0xFF2F2F2F);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder width(int width) { this.width = width; return this; }
        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
