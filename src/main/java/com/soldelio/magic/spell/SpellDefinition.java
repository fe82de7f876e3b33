package com.soldelio.magic.spell;

import com.soldelio.magic.recipe.Catalyst;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * One spell definition.
 *
 * <ul>
 *   <li><b>Reagents</b> — the items a cast needs; each appearance in the list counts as one.</li>
 *   <li><b>Catalysts</b> — at most four catalyst specs.</li>
 * </ul>
 *
 * {@code xpLevelRequirement} gates who can attempt it, {@code xpLevelCost} is what a cast consumes —
 * both in levels.
 */
public record SpellDefinition(Identifier id, String displayName, int circle,
                              List<Item> reagents, List<Catalyst> catalystSpecs,
                              int xpLevelRequirement, int xpLevelCost,
                              int castTicks, boolean interruptible,
                              String description, int tint, SpellEffect effect) {

    /** @param reagents the reagent items, each appearance counting as one. */
    public SpellDefinition {
        // Same 1-8 range that CastTime.forCircle accepts.
        if (circle < 1 || circle > 8) {
            throw new IllegalArgumentException(id + ": circle must be 1-8, got " + circle);
        }
        // Kinds are distinct items; repeats add quantity, not kinds. [A, A, B] is 2 kinds across 3
        // items.
        int kinds = (int) reagents.stream().distinct().count();
        // An empty list is rejected. The total count is unlimited, as long as it has at most 8
        // distinct kinds.
        if (reagents.isEmpty() || kinds > 8) {
            throw new IllegalArgumentException(
                    id + ": needs 1-8 KINDS of ring reagent, got " + kinds + " across " + reagents.size() + " items");
        }
        // Zero is allowed for both the requirement and the cost.
        if (xpLevelCost < 0 || xpLevelRequirement < 0) {
            throw new IllegalArgumentException(id + ": XP numbers cannot be negative");
        }
        // Zero is allowed; the recovery floor still applies after such a cast.
        if (castTicks < 0) {
            throw new IllegalArgumentException(id + ": castTicks cannot be negative");
        }
        // Counts specs, so repeated catalysts each use up one of the four slots.
        if (catalystSpecs.size() > 4) {
            throw new IllegalArgumentException(id + ": at most 4 catalysts, got " + catalystSpecs.size());
        }
        // Stores unmodifiable copies, so later edits to the caller's lists can't change the
        // definition. List.copyOf also rejects null elements.
        reagents = List.copyOf(reagents);
        catalystSpecs = List.copyOf(catalystSpecs);
    }

    /** Convenience for spells without catalysts. */
    public SpellDefinition(Identifier id, String displayName, int circle,
                           List<Item> reagents, int xpLevelRequirement, int xpLevelCost,
                           int castTicks, boolean interruptible, String description, int tint,
                           SpellEffect effect) {
        // Delegates with an empty catalyst list, so every validation rule still runs.
        this(id, displayName, circle, reagents, List.of(), xpLevelRequirement, xpLevelCost,
                castTicks, interruptible, description, tint, effect);
    }

    /** The catalysts as bare items. */
    public List<Item> catalysts() {
        // Repeated catalysts stay repeated, one entry per spec.
        return catalystSpecs.stream().map(Catalyst::item).toList();
    }

    /** The reagent requirement as {@code item → count}, ordered by description id. */
    public Map<Item, Integer> reagentCounts() {
        return counts(reagents);
    }

    /** The catalyst requirement as {@code item → count}, ordered by description id. */
    public Map<Item, Integer> catalystCounts() {
        return counts(catalysts());
    }

    private static Map<Item, Integer> counts(List<Item> items) {
        // Sorted by description id, so the map iterates in the same order on every call.
        Map<Item, Integer> counts = new TreeMap<>(Comparator.comparing(Item::getDescriptionId));
        for (Item item : items) {
            // Each appearance adds one: [A, A, B] becomes {A=2, B=1}.
            counts.merge(item, 1, Integer::sum);
        }
        return counts;
    }
}
