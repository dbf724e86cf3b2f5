// Stand-in for the game's text formats; the stand-in host draws no colours, so they are names only.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    GRAY,
    GREEN,
    RED,
    YELLOW,
    ITALIC
}
