// Stand-in for Minecraft: per-entry component initializers, run against a lookup to bind holder components.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;

public class DataComponentInitializers {
    private final Map<Holder.Reference<?>, List<BiConsumer<DataComponentMap.Builder, HolderLookup.Provider>>> initializers = new LinkedHashMap<>();

    /** Host member: add an initializer contributing components to a holder (e.g. an item's default components). */
    public synchronized void add(Holder.Reference<?> holder, BiConsumer<DataComponentMap.Builder, HolderLookup.Provider> initializer) {
        initializers.computeIfAbsent(holder, h -> new ArrayList<>()).add(initializer);
    }

    public synchronized List<PendingComponents<?>> build(HolderLookup.Provider lookup) {
        List<PendingComponents<?>> out = new ArrayList<>();
        initializers.forEach((holder, list) -> {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            for (BiConsumer<DataComponentMap.Builder, HolderLookup.Provider> initializer : list) {
                initializer.accept(builder, lookup);
            }
            out.add(new PendingComponents<>(holder, builder.build()));
        });
        return out;
    }

    public record PendingComponents<T>(Holder.Reference<T> holder, DataComponentMap components) {
        public void apply() {
            holder.bindComponents(components);
        }
    }
}
