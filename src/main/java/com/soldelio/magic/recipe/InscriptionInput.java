package com.soldelio.magic.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * The inscription screen as a recipe sees it: the centre item, the eight ring slots and the four
 * catalyst slots.
 */
public record InscriptionInput(ItemStack centre, List<ItemStack> ring, List<ItemStack> catalysts) implements RecipeInput {

    public static final int RING_SLOTS = 8;
    public static final int CATALYST_SLOTS = 4;
    /**
     * 1 + 8 + 4 = 13 slots, with catalysts starting at slot 9.
     */
    public static final int SIZE = 1 + RING_SLOTS + CATALYST_SLOTS;
    public static final int CATALYST_FIRST = 1 + RING_SLOTS;

    public InscriptionInput {
        // Sizes are checked before copying. List.copyOf then also rejects null stacks, and later
        // changes to the caller's lists do not reach the record.
        if (ring.size() != RING_SLOTS) {
            throw new IllegalArgumentException("ring must have " + RING_SLOTS + " slots, got " + ring.size());
        }
        if (catalysts.size() != CATALYST_SLOTS) {
            throw new IllegalArgumentException("catalysts must have " + CATALYST_SLOTS + " slots, got " + catalysts.size());
        }
        ring = List.copyOf(ring);
        catalysts = List.copyOf(catalysts);
    }

    /** A ring with empty catalyst slots. */
    public InscriptionInput(ItemStack centre, List<ItemStack> ring) {
        this(centre, ring, empty(CATALYST_SLOTS));
    }

    private static List<ItemStack> empty(int n) {
        List<ItemStack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(ItemStack.EMPTY);
        return out;
    }

    /** Slot 0 is the centre, then the ring slots, then the catalyst slots. */
    public ItemStack getItem(int slot) {
        // Slots 1 to 8 map to ring 0 to 7, and slots 9 to 12 map to catalysts 0 to 3. Any other
        // slot index throws IndexOutOfBoundsException from the list.
        if (slot == 0) return centre;
        if (slot < CATALYST_FIRST) return ring.get(slot - 1);
        return catalysts.get(slot - CATALYST_FIRST);
    }

    public int size() {
        return SIZE;
    }
}
