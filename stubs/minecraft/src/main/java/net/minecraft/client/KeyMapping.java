// Stand-in for a key mapping: counts presses of its key until the mod consumes them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /**
     * Presses the key once.
     */
    public void click() {
        clickCount++;
    }

    public boolean matches(int keyCode) {
        return this.keyCode == keyCode;
    }

    public record Category(Identifier id) {
    }
}
