// Stand-in for Minecraft: what completing an advancement gives: experience, loot tables, recipes, a function.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The function here is a bare Identifier; in Minecraft it is a CacheableFunction that resolves the
 * function when the reward is granted.
 */
public record AdvancementRewards(int experience, List<ResourceKey<LootTable>> loot, List<ResourceKey<Recipe<?>>> recipes,
                                 Optional<Identifier> function) {
    public static final AdvancementRewards EMPTY = new AdvancementRewards(0, List.of(), List.of(), Optional.empty());

    private static final Codec<ResourceKey<LootTable>> LOOT_KEY =
            Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.LOOT_TABLE, id), ResourceKey::identifier);
    private static final Codec<ResourceKey<Recipe<?>>> RECIPE_KEY =
            Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.RECIPE, id), ResourceKey::identifier);

    public static final Codec<AdvancementRewards> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("experience", 0).forGetter(AdvancementRewards::experience),
            LOOT_KEY.listOf().optionalFieldOf("loot", List.of()).forGetter(AdvancementRewards::loot),
            RECIPE_KEY.listOf().optionalFieldOf("recipes", List.of()).forGetter(AdvancementRewards::recipes),
            Identifier.CODEC.optionalFieldOf("function").forGetter(AdvancementRewards::function)
    ).apply(i, AdvancementRewards::new));
}
