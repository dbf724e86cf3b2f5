// Stand-in for the game's chat text: literal or translated text with appended parts.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
