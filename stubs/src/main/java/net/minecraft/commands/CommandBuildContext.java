// Stand-in for Minecraft: the registry view handed to command registration (nothing the mod reads).
package net.minecraft.commands;

public interface CommandBuildContext {
}
