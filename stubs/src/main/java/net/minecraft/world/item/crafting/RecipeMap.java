// Stand-in for Minecraft: recipes indexed by type and by id.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class RecipeMap {
    public static final RecipeMap EMPTY = new RecipeMap(new LinkedHashMap<>(), new LinkedHashMap<>());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType, Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byType = byType;
        this.byKey = byKey;
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
            // A repeated id replaces the earlier holder in byKey but stays twice in byType, while
            // Minecraft builds an ImmutableMap here, which throws on a duplicate key.
            byKey.put(holder.id(), holder);
        }
        return new RecipeMap(byType, byKey);
    }

    /** Every recipe in a recipe registry, with its registry id. */
    public static RecipeMap create(Registry<Recipe<?>> registry) {
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Identifier id : registry.keySet()) {
            holders.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), registry.getValue(id)));
        }
        return create(holders);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection) Collections.unmodifiableList(byType.getOrDefault(type, List.of()));
    }

    public RecipeHolder<?> byKey(ResourceKey<Recipe<?>> key) { return byKey.get(key); }

    public Collection<RecipeHolder<?>> values() { return Collections.unmodifiableCollection(byKey.values()); }

    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return input.isEmpty() ? Stream.empty() : byType(type).stream().filter(h -> h.value().matches(input, level));
    }
}
