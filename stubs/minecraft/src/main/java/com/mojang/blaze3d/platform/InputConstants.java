// Stand-in for the game's input constants: the kinds of input a key mapping can be bound to, and
// the key and button codes the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_F7 = 296;
    public static final int MOUSE_BUTTON_LEFT = 0;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
