// Stand-in for the host's net.minecraft.client.gui.screens.Screen: widgets, layout on init, key/mouse input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return Collections.unmodifiableList(widgets); }

    /**
     * Returns the same list as children(); Minecraft keeps renderables apart, with addWidget and
     * addRenderableOnly each filling only one list.
     */
    public List<AbstractWidget> renderables() { return children(); }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : List.copyOf(widgets)) w.render(g, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat translucent fill stands in for the game's gradient or panorama background.
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Esc is handled here; Minecraft's Screen also moves focus with Tab and the arrow
        // keys.
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(mx, my, button)) {
                setFocused(w);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Offers the scroll to each widget under the mouse in turn, whereas Minecraft gives it
        // only to the first one there.
        for (AbstractWidget w : List.copyOf(widgets)) if (w.isMouseOver(mx, my) && w.mouseScrolled(mx, my, scrollX, scrollY)) return true;
        return false;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void tick() {}

    public boolean shouldCloseOnEsc() { return true; }

    public boolean isPauseScreen() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {}

    // Host helpers for a run: widgets of a type, in the order added; a widget by its label or position.
    public <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (AbstractWidget w : widgets) if (type.isInstance(w)) out.add(type.cast(w));
        return out;
    }

    public Button findButton(String label) { return find(Button.class, label); }

    public EditBox findEditBox(String label) { return find(EditBox.class, label); }

    // Exact label (formatting codes removed) first, else the first label containing the text; null if none.
    public <T extends AbstractWidget> T find(Class<T> type, String label) {
        T partial = null;
        for (T w : widgets(type)) {
            String text = w.getMessage() == null ? "" : Font.strip(w.getMessage().getString());
            if (text.equals(label)) return w;
            if (partial == null && text.contains(label)) partial = w;
        }
        return partial;
    }

    public AbstractWidget widgetAt(double mx, double my) {
        for (AbstractWidget w : widgets) if (w.isMouseOver(mx, my)) return w;
        return null;
    }
}
