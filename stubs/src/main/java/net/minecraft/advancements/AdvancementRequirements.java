// Stand-in for Minecraft: which criteria complete an advancement: every group must have one done criterion.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static final Codec<AdvancementRequirements> CODEC =
            Codec.STRING.listOf().listOf().xmap(AdvancementRequirements::new, AdvancementRequirements::requirements);

    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public int size() { return requirements.size(); }

    public boolean isEmpty() { return requirements.isEmpty(); }

    public boolean test(Predicate<String> done) {
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(done)) return false;
        }
        return !requirements.isEmpty();
    }

    public Set<String> names() {
        return requirements.stream().flatMap(List::stream).collect(java.util.stream.Collectors.toSet());
    }
}
