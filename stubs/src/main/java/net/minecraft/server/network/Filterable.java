// Stand-in for Minecraft: a value with an optional chat-filtered variant.
package net.minecraft.server.network;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }

    public T get(boolean useFiltered) { return useFiltered ? filtered.orElse(raw) : raw; }

    /** Either the plain value, or {"raw": value, "filtered": value}. */
    public static <T> Codec<Filterable<T>> codec(Codec<T> valueCodec) {
        Codec<Filterable<T>> full = RecordCodecBuilder.create(i -> i.group(
                valueCodec.fieldOf("raw").forGetter(Filterable::raw),
                valueCodec.optionalFieldOf("filtered").forGetter(Filterable::filtered)
        ).apply(i, Filterable::new));
        return new Codec<>() {
            public <O> DataResult<Pair<Filterable<T>, O>> decode(DynamicOps<O> ops, O input) {
                boolean isFull = ops.getMap(input).result().map(m -> m.get("raw") != null).orElse(false);
                if (isFull) return full.decode(ops, input);
                return valueCodec.decode(ops, input).map(p -> Pair.of(passThrough(p.getFirst()), p.getSecond()));
            }

            public <O> DataResult<O> encode(Filterable<T> input, DynamicOps<O> ops, O prefix) {
                // Writes the plain value when nothing is filtered, whereas Minecraft's codec,
                // built with Codec.withAlternative, always writes the raw/filtered map.
                return input.filtered.isEmpty() ? valueCodec.encode(input.raw, ops, prefix) : full.encode(input, ops, prefix);
            }
        };
    }
}
