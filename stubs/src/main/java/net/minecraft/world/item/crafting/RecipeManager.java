// Stand-in for Minecraft: the loaded recipes (data/<ns>/recipe/**.json from the class path) and lookups by type/input/id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import host.ResourceScan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private RecipeMap recipes;
    private final List<String> errors = new ArrayList<>();

    /** Reads every recipe on the class path, on first use (so mod serializers are registered by then). */
    public RecipeManager() {}

    /** Host: a manager holding exactly these recipes. */
    public static RecipeManager of(Collection<RecipeHolder<?>> holders) {
        RecipeManager manager = new RecipeManager();
        manager.recipes = RecipeMap.create(holders);
        return manager;
    }

    // The mod caches per RecipeManager instance, so a reload must make a new manager rather than refill this one.
    private RecipeMap recipes() {
        if (recipes == null) recipes = RecipeMap.create(load());
        return recipes;
    }

    private List<RecipeHolder<?>> load() {
        Map<Identifier, ResourceScan.Found> files = new LinkedHashMap<>();
        for (ResourceScan.Found found : ResourceScan.find("data")) {
            String[] parts = found.path().split("/", 4); // data, namespace, recipe, path
            if (parts.length < 4 || !parts[2].equals("recipe") || !parts[3].endsWith(".json")) continue;
            Identifier id = Identifier.tryParse(parts[1] + ":" + parts[3].substring(0, parts[3].length() - 5));
            if (id == null) errors.add(found.path() + ": not a valid recipe id");
            else files.putIfAbsent(id, found); // the first root on the class path wins
        }
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Map.Entry<Identifier, ResourceScan.Found> file : files.entrySet()) {
            try (InputStream in = file.getValue().open()) {
                JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                DataResult<Recipe<?>> result = Recipe.CODEC.parse(JsonOps.INSTANCE, json);
                if (result.isError()) errors.add(file.getKey() + ": " + result.error().get().message());
                else holders.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, file.getKey()), result.getOrThrow()));
            } catch (IOException | RuntimeException e) {
                errors.add(file.getKey() + ": " + e);
            }
        }
        for (String error : errors) System.err.println("[recipes] Couldn't parse recipe " + error);
        return holders;
    }

    /** Host: what failed to decode when the recipes were read. */
    public List<String> loadErrors() {
        recipes();
        return List.copyOf(errors);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes().values(); }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes().getRecipesFor(type, input, level).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf(recipes().byType(type));
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes().byKey(key)); }
}
