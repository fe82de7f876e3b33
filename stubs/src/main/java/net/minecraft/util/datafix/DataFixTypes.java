// Stand-in for Minecraft: which kind of saved data a fix applies to.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
