// Stand-in for Minecraft: slot-list helpers and saving/loading a container's items.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final com.mojang.serialization.Codec<List<ItemStackWithSlot>> LIST = ItemStackWithSlot.CODEC.listOf();

    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).isEmpty() || amount <= 0) return ItemStack.EMPTY;
        return items.get(slot).split(amount);
    }

    /** Writes the non-empty stacks as "Items": [{Slot, item}]. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        List<ItemStackWithSlot> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) list.add(new ItemStackWithSlot(i, items.get(i)));
        }
        output.store("Items", LIST, list);
    }

    /** Reads "Items" back into the list; slots out of range are ignored. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ItemStackWithSlot s : input.read("Items", LIST).orElse(List.of())) {
            if (s.isValidInContainer(items.size())) items.set(s.slot(), s.stack());
        }
    }
}
