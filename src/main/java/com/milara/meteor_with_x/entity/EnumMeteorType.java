/*
 * Enumerates meteor kinds, each with a numeric id, a lowercase name and a chat colour. byId maps
 * stored ids back to constants.
 */
package com.milara.meteor_with_x.entity;

import net.minecraft.ChatFormatting;

public enum EnumMeteorType {
    METEORITE(0, "meteorite", ChatFormatting.GRAY),
    FREZARITE(1, "frezarite", ChatFormatting.AQUA),
    KREKNORITE(2, "kreknorite", ChatFormatting.DARK_PURPLE),
    UNKNOWN(3, "unknown", ChatFormatting.GOLD),
    KITTY(4, "kitty", ChatFormatting.LIGHT_PURPLE);

    private final int id;
    private final String name;
    private final ChatFormatting color;

    EnumMeteorType(int id, String name, ChatFormatting color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public static EnumMeteorType byId(int id) {
        for (EnumMeteorType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        // An unmatched id such as 7 or -1 falls back to METEORITE instead of null, so callers need
        // no null check.
        return METEORITE;
    }
}
