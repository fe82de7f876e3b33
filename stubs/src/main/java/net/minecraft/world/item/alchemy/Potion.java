// Stand-in for Minecraft: a registered potion kind, known by name.
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) { this.name = name; }

    public String name() { return name; }

    @Override public String toString() { return "Potion[" + name + "]"; }
}
