/*
 * Keeps, per player UUID, the list of item stacks waiting to be handed back after death, and saves
 * that map with the world. stash appends copies and marks the data dirty so the change is written
 * out. claim takes the whole list away at once and pendingFor only reads it. A store loaded from
 * disk goes through the private map constructor, which copies each decoded list into its own
 * ArrayList so later stash calls can append to it.
 */
package com.soldelio.magic.death;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persists items awaiting return to a player after death.
 */
public class KeptOnDeathData extends SavedData {

    /**
     * Writes the map as UUID strings to lists of stacks under the field "stashed"; decoding
     * rebuilds it through the private constructor.
     */
    public static final Codec<KeptOnDeathData> CODEC =
            RecordCodecBuilder.create(inst -> inst.group(
                    Codec.unboundedMap(UUIDUtil.STRING_CODEC, ItemStack.CODEC.listOf())
                            .fieldOf("stashed").forGetter(data -> data.stashed)
            ).apply(inst, KeptOnDeathData::new));

    /**
     * Bundles the id, the no-argument constructor used when no saved copy exists, and the codec;
     * KeptOnDeath.store fetches it with computeIfAbsent on the overworld.
     */
    public static final SavedDataType<KeptOnDeathData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "kept_on_death"),
            KeptOnDeathData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<UUID, List<ItemStack>> stashed = new HashMap<>();

    public KeptOnDeathData() {
    }

    private KeptOnDeathData(Map<UUID, List<ItemStack>> stashed) {
        for (Map.Entry<UUID, List<ItemStack>> entry : stashed.entrySet()) {
            this.stashed.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    /** Appends items to a player's pending stash. */
    public void stash(UUID player, List<ItemStack> stacks) {
        // An empty list returns early, so no empty entry is created and nothing is marked dirty.
        if (stacks.isEmpty()) return;
        List<ItemStack> list = stashed.computeIfAbsent(player, k -> new ArrayList<>());
        for (ItemStack stack : stacks) {
            list.add(stack.copy());
        }
        setDirty();
    }

    /** Removes and returns a player's pending stash. */
    public List<ItemStack> claim(UUID player) {
        // Removing the entry makes a claim one-shot: a second claim for the same player returns
        // List.of() and marks nothing dirty.
        List<ItemStack> held = stashed.remove(player);
        if (held == null) return List.of();
        setDirty();
        return held;
    }

    /** Number of stacks waiting for a player. Does not claim them. */
    public int pendingFor(UUID player) {
        return stashed.getOrDefault(player, List.of()).size();
    }
}
