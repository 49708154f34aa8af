// Stand-in for the host's net.minecraft.network.chat.Component: chat text, literal or translated.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The text as shown, translation keys resolved through Language and arguments filled in. */
    String getString();

    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }
}
