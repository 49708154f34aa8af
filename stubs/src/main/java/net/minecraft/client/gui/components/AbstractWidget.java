// Stand-in for the host's net.minecraft.client.gui.components.AbstractWidget: a positioned, labelled widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y;
    protected int width, height;
    private Component message;
    private boolean focused;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isActive() { return visible && active; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    /**
     * Ignores active, unlike Minecraft, where an inactive widget never counts as under the mouse.
     */
    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public final void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) renderWidget(g, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /**
     * No click sound is played here, whereas Minecraft plays the press sound before onClick.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isActive() || button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean charTyped(char c, int modifiers) { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (message == null ? "" : message.getString()) + " @" + x + "," + y + " " + width + "x" + height + "]";
    }
}
