// Stand-in for Minecraft: a mouse click at GUI coordinates (button 0 left, 1 right, 2 middle).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
