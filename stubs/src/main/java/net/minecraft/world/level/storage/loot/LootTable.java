// Stand-in for Minecraft: a loot table of plain pools of item entries (rolls, weight, set_count, random_chance).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Reads a loot table from JSON into pools of weighted item or empty entries and rolls them with a
 * random source, caching each loaded table by id. Any other entry type fails decoding.
 */
public class LootTable {
    /** Decodes the table's JSON shape (through any ops); encodes back the JSON it was read from. */
    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            try {
                JsonElement json = Dynamic.convert(ops, JsonOps.INSTANCE, input);
                return DataResult.success(Pair.of(fromJson(json), input));
            } catch (RuntimeException e) {
                String message = e.getMessage();
                return DataResult.error(() -> "loot table: " + message);
            }
        }

        @Override
        public <T> DataResult<T> encode(LootTable table, DynamicOps<T> ops, T prefix) {
            return DataResult.success(Dynamic.convert(JsonOps.INSTANCE, ops, table.source));
        }
    };

    private static final Map<Identifier, Optional<LootTable>> LOADED = new HashMap<>();

    private final JsonElement source;
    private final List<Pool> pools;

    private LootTable(JsonElement source, List<Pool> pools) {
        this.source = source;
        this.pools = pools;
    }

    /** Host: data/<ns>/loot_table/<path>.json from the class path, decoded once; empty when absent or broken. */
    public static Optional<LootTable> load(Identifier id) {
        return LOADED.computeIfAbsent(id, key -> {
            String path = "data/" + key.getNamespace() + "/loot_table/" + key.getPath() + ".json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : LootTable.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) return Optional.empty();
                JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                return DIRECT_CODEC.parse(JsonOps.INSTANCE, json).result();
            } catch (java.io.IOException | RuntimeException e) {
                return Optional.empty();
            }
        });
    }

    /** Host: roll every pool once. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) pool.roll(random, out);
        return out;
    }

    private record Entry(Item item, int weight, Number count, List<JsonObject> conditions) {}

    /**
     * Unlike Minecraft, a pool's bonus_rolls and an entry's quality are ignored, so luck never
     * adds rolls or changes weights here.
     */
    private record Pool(Number rolls, List<Entry> entries, List<JsonObject> conditions) {
        void roll(RandomSource random, List<ItemStack> out) {
            if (!passes(conditions, random)) return;
            int n = rolls.get(random);
            for (int r = 0; r < n; r++) {
                List<Entry> open = new ArrayList<>();
                int total = 0;
                for (Entry e : entries) {
                    if (passes(e.conditions(), random)) {
                        open.add(e);
                        total += e.weight();
                    }
                }
                if (total <= 0) continue;
                int pick = random.nextInt(total);
                for (Entry e : open) {
                    pick -= e.weight();
                    if (pick < 0) {
                        int count = e.count().get(random);
                        if (e.item() != null && count > 0) out.add(new ItemStack(e.item(), count));
                        break;
                    }
                }
            }
        }
    }

    /** A constant or a uniform {min, max} number. */
    private record Number(int min, int max) {
        int get(RandomSource random) {
            return max <= min ? min : min + random.nextInt(max - min + 1);
        }

        /**
         * Handles constants and uniform min/max only, whereas Minecraft also has a binomial count
         * with n and p; here that object has no min, so reading it throws and the table fails to
         * decode.
         */
        static Number of(JsonElement e, int fallback) {
            if (e == null) return new Number(fallback, fallback);
            if (e.isJsonPrimitive()) {
                int v = (int) Math.floor(e.getAsDouble());
                return new Number(v, v);
            }
            JsonObject o = e.getAsJsonObject();
            if (o.has("value")) return of(o.get("value"), fallback);
            int min = (int) Math.floor(o.get("min").getAsDouble());
            int max = (int) Math.floor(o.get("max").getAsDouble());
            return new Number(min, max);
        }
    }

    /** random_chance is honoured; every other condition (survives_explosion, match_tool ...) passes. */
    private static boolean passes(List<JsonObject> conditions, RandomSource random) {
        for (JsonObject c : conditions) {
            String kind = c.has("condition") ? c.get("condition").getAsString() : "";
            if (kind.endsWith("random_chance") && c.has("chance")
                    && random.nextFloat() >= c.get("chance").getAsFloat()) {
                return false;
            }
        }
        return true;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static LootTable fromJson(JsonElement json) {
        JsonObject root = json.getAsJsonObject();
        List<Pool> pools = new ArrayList<>();
        JsonArray poolArray = root.has("pools") ? root.getAsJsonArray("pools") : new JsonArray();
        for (JsonElement pe : poolArray) {
            JsonObject p = pe.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonObject e : objects(p, "entries")) {
                String type = e.has("type") ? e.get("type").getAsString() : "";
                int weight = e.has("weight") ? e.get("weight").getAsInt() : 1;
                Item item = null;
                if (type.endsWith("item")) {
                    Identifier id = Identifier.parse(e.get("name").getAsString());
                    item = BuiltInRegistries.ITEM.getValue(id);
                    if (item == null || !id.equals(BuiltInRegistries.ITEM.getKey(item))) {
                        throw new IllegalArgumentException("unknown item " + id);
                    }
                } else if (!type.endsWith("empty")) {
                    throw new IllegalArgumentException("unsupported entry type " + type);
                }
                Number count = new Number(1, 1);
                // Every function other than set_count is skipped, unlike Minecraft, which applies
                // them all, and set_count's add flag is ignored, so the count is always replaced.
                for (JsonObject f : objects(e, "functions")) {
                    if (f.has("function") && f.get("function").getAsString().endsWith("set_count")) {
                        count = Number.of(f.get("count"), 1);
                    }
                }
                entries.add(new Entry(item, weight, count, objects(e, "conditions")));
            }
            pools.add(new Pool(Number.of(p.get("rolls"), 1), entries, objects(p, "conditions")));
        }
        return new LootTable(json, pools);
    }
}
