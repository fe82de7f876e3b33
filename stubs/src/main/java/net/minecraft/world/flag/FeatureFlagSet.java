// Stand-in for Minecraft: a set of enabled feature flags (the host knows only "vanilla").
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.Identifier;

public final class FeatureFlagSet {
    private final Set<Identifier> flags;

    FeatureFlagSet(Set<Identifier> flags) {
        this.flags = Set.copyOf(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}
