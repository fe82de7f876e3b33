// Stand-in for Minecraft: one advancement criterion: a trigger id and its conditions (kept as data).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Conditions stay raw JSON here, whereas Minecraft's Criterion pairs a registered trigger with a
 * decoded trigger instance.
 */
public record Criterion(Identifier trigger, JsonObject conditions) {
    /** The vanilla trigger ids this stand-in knows. */
    public static final Set<String> KNOWN_TRIGGERS = Set.of(
            "minecraft:impossible", "minecraft:tick", "minecraft:inventory_changed", "minecraft:recipe_unlocked",
            "minecraft:recipe_crafted", "minecraft:crafter_recipe_crafted", "minecraft:placed_block",
            "minecraft:player_killed_entity", "minecraft:entity_killed_player", "minecraft:consume_item",
            "minecraft:location", "minecraft:changed_dimension", "minecraft:enchanted_item", "minecraft:effects_changed",
            "minecraft:item_used_on_block", "minecraft:using_item", "minecraft:used_totem", "minecraft:brewed_potion");

    public static final Codec<Criterion> CODEC = new Codec<>() {
        public <T> DataResult<Pair<Criterion, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            if (!json.isJsonObject()) return DataResult.error(() -> "Criterion must be an object: " + json);
            JsonObject obj = json.getAsJsonObject();
            if (!obj.has("trigger")) return DataResult.error(() -> "Criterion has no trigger");
            return Identifier.read(obj.get("trigger").getAsString()).flatMap(trigger -> {
                // Trigger ids outside this fixed set fail to decode, even vanilla ones that
                // Minecraft accepts.
                if (!KNOWN_TRIGGERS.contains(trigger.toString())) return DataResult.error(() -> "No trigger called " + trigger);
                JsonObject conditions = obj.has("conditions") && obj.get("conditions").isJsonObject()
                        ? obj.getAsJsonObject("conditions") : new JsonObject();
                String problem = checkConditions(trigger.toString(), conditions);
                if (problem != null) return DataResult.error(() -> trigger + ": " + problem);
                return DataResult.success(Pair.of(new Criterion(trigger, conditions), input));
            });
        }

        public <T> DataResult<T> encode(Criterion input, DynamicOps<T> ops, T prefix) {
            JsonObject obj = new JsonObject();
            obj.addProperty("trigger", input.trigger.toString());
            if (input.conditions.size() > 0) obj.add("conditions", input.conditions);
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, obj));
        }
    };

    /** The conditions the stand-in understands: item predicates name registered items; recipe ids parse. */
    private static String checkConditions(String trigger, JsonObject conditions) {
        // Only inventory_changed item ids and the recipe_unlocked recipe id are checked, and all
        // other conditions pass, whereas Minecraft's codecs reject malformed conditions.
        if (trigger.equals("minecraft:inventory_changed") && conditions.has("items")) {
            for (JsonElement predicate : conditions.getAsJsonArray("items")) {
                if (!predicate.isJsonObject() || !predicate.getAsJsonObject().has("items")) continue;
                JsonElement items = predicate.getAsJsonObject().get("items");
                for (JsonElement id : items.isJsonArray() ? items.getAsJsonArray() : singleton(items)) {
                    String text = id.getAsString();
                    if (text.startsWith("#")) continue;
                    Identifier item = Identifier.tryParse(text);
                    if (item == null || !BuiltInRegistries.ITEM.containsKey(item)) return "Unknown item " + text;
                }
            }
        }
        if (trigger.equals("minecraft:recipe_unlocked")) {
            if (!conditions.has("recipe") || Identifier.tryParse(conditions.get("recipe").getAsString()) == null) {
                return "recipe_unlocked needs a recipe id";
            }
        }
        return null;
    }

    private static com.google.gson.JsonArray singleton(JsonElement e) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        a.add(e);
        return a;
    }
}
