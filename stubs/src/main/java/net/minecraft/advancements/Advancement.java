// Stand-in for Minecraft: an advancement as read from data/<ns>/advancement/*.json.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Minecraft's record also carries an optional name component taken from the display title; this
 * one has no such field.
 */
public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, AdvancementRewards rewards,
                          Map<String, Criterion> criteria, AdvancementRequirements requirements, boolean sendsTelemetryEvent) {
    private static final Codec<Map<String, Criterion>> CRITERIA = Codec.unboundedMap(Codec.STRING, Criterion.CODEC)
            .validate(map -> map.isEmpty() ? DataResult.error(() -> "Advancement criteria cannot be empty") : DataResult.success(map));

    private record Raw(Optional<Identifier> parent, Optional<DisplayInfo> display, AdvancementRewards rewards,
                       Map<String, Criterion> criteria, Optional<AdvancementRequirements> requirements, boolean telemetry) {}

    private static final Codec<Raw> RAW = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Raw::parent),
            DisplayInfo.CODEC.optionalFieldOf("display").forGetter(Raw::display),
            AdvancementRewards.CODEC.optionalFieldOf("rewards", AdvancementRewards.EMPTY).forGetter(Raw::rewards),
            CRITERIA.fieldOf("criteria").forGetter(Raw::criteria),
            AdvancementRequirements.CODEC.optionalFieldOf("requirements").forGetter(Raw::requirements),
            Codec.BOOL.optionalFieldOf("sends_telemetry_event", false).forGetter(Raw::telemetry)
    ).apply(i, Raw::new));

    /** Requirements default to "every criterion"; named requirements must match the criteria exactly. */
    public static final Codec<Advancement> CODEC = RAW.comapFlatMap(Advancement::validate,
            a -> new Raw(a.parent, a.display, a.rewards, a.criteria, Optional.of(a.requirements), a.sendsTelemetryEvent));

    private static DataResult<Advancement> validate(Raw raw) {
        AdvancementRequirements requirements = raw.requirements().orElseGet(() -> AdvancementRequirements.allOf(raw.criteria().keySet()));
        Set<String> named = requirements.names();
        Set<String> unknown = new HashSet<>(named);
        unknown.removeAll(raw.criteria().keySet());
        if (!unknown.isEmpty()) return DataResult.error(() -> "Requirements refer to unknown criteria: " + unknown);
        Set<String> unused = new HashSet<>(raw.criteria().keySet());
        unused.removeAll(named);
        if (!unused.isEmpty()) return DataResult.error(() -> "Advancement completion requirements did not use criteria: " + unused);
        return DataResult.success(new Advancement(raw.parent(), raw.display(), raw.rewards(), raw.criteria(), requirements, raw.telemetry()));
    }
}
