// Stand-in for Minecraft: the feature flag sets this mod names.
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.Identifier;

public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of(Identifier.withDefaultNamespace("vanilla")));
}
