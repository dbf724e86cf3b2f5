// Stand-in for a mouse click: where it happened and which button (0 is the left one).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
