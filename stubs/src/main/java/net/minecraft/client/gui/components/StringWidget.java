// Stand-in for the host's net.minecraft.client.gui.components.StringWidget: a centred, inactive text label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Component text = getMessage();
        // Overlong text is drawn whole here, while Minecraft clips it with an ellipsis.
        g.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - font.lineHeight) / 2 + 1, 0xFFFFFF);
    }
}
