/*
 * Lists the four elements, each with a translation key suffix, a chat colour and an icon.
 * getDisplayName joins the icon to the coloured, translated name, and random picks one element
 * uniformly.
 */
package com.milara.meteor_with_x.entity;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ElementType {
    THUNDER("thunder", ChatFormatting.YELLOW, "⚡"),
    FIRE("fire", ChatFormatting.RED, "🔥"),
    WIND("wind", ChatFormatting.WHITE, "🌪️"),
    WATER("water", ChatFormatting.BLUE, "💧");

    private final String name;
    private final ChatFormatting color;
    private final String icon;

    ElementType(String name, ChatFormatting color, String icon) {
        this.name = name;
        this.color = color;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public Component getDisplayName() {
        // For FIRE the key becomes element.meteor_with_x.fire. Only the translated part takes the
        // colour, so the icon prefix stays unstyled.
        return Component.literal(icon + " ").append(
                Component.translatable("element.meteor_with_x." + name).withStyle(color)
        );
    }

    public static ElementType random() {
        ElementType[] values = ElementType.values();
        // Builds a new Random on each call and picks an index from 0 to 3.
        return values[new Random().nextInt(values.length)];
    }

}
