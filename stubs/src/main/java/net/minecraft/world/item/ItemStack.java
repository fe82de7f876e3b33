// Stand-in for Minecraft: an item, a count and the components patched over the item's defaults.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    public static final MapCodec<ItemStack> MAP_CODEC = ItemCodecs.STACK_MAP;
    public static final Codec<ItemStack> CODEC = ItemCodecs.STACK;
    public static final Codec<ItemStack> OPTIONAL_CODEC = ItemCodecs.OPTIONAL_STACK;

    private final Item item;
    private int count;
    /** type -> value set on this stack, or Optional.empty() when a default was removed. */
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, new LinkedHashMap<>()); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    /**
     * Reads only the item's default, so a max stack size set on this stack is ignored; in
     * Minecraft it is a component that the stack's own patch can change.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, new LinkedHashMap<>(patch));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(count);
        return out;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return !isEmpty() && getItem().builtInRegistryHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    // ---- components ----
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<Object> set = patch.get(type);
        if (set != null) return (T) set.orElse(null);
        return (T) item.defaultComponent(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (value == null) return remove(type);
        T previous = get(type);
        if (this == EMPTY) return previous;
        if (Objects.equals(item.defaultComponent(type), value)) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (this == EMPTY) return previous;
        if (item.defaultComponent(type) != null) patch.put(type, Optional.empty());
        else patch.remove(type);
        return previous;
    }

    /** Host: the components set or removed on this stack relative to its item (read-only view). */
    public Map<DataComponentType<?>, Optional<Object>> componentPatch() { return java.util.Collections.unmodifiableMap(patch); }

    /** Host: the effective components (item defaults overlaid by the patch). */
    public Map<DataComponentType<?>, Object> components() {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        if (isEmpty()) return out;
        out.putAll(item.components);
        patch.forEach((k, v) -> { if (v.isPresent()) out.put(k, v.get()); else out.remove(k); });
        return out;
    }

    // ---- names ----
    public Component getHoverName() { return getItem().getName(this); }

    /**
     * Gives only the name and the item's own hover text; Minecraft's tooltip also lists
     * enchantments, attribute modifiers and other component lines.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The hover name here is just the item's name, while Minecraft's prefers a custom name
        // component set on the stack.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    // ---- comparisons ----
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components().equals(b.components());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- host hooks, delegating to the item ----
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    /**
     * Calls the item directly, without Minecraft's adventure-mode placement check or use
     * statistic.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public boolean releaseUsing(Level level, LivingEntity entity, int remainingTicks) {
        return getItem().releaseUsing(this, level, entity, remainingTicks);
    }

    public void onUseTick(Level level, LivingEntity entity, int remainingTicks) { getItem().onUseTick(level, entity, this, remainingTicks); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public ItemUseAnimation getUseAnimation() { return getItem().getUseAnimation(this); }

    public void inventoryTick(Level level, Entity entity, EquipmentSlot slot) {
        if (!isEmpty() && level instanceof ServerLevel server) getItem().inventoryTick(this, server, entity, slot);
    }

    public float getDestroySpeed(BlockState state) {
        // Tool data comes from the item only, so components patched onto the stack change neither
        // mining speed nor drops, unlike Minecraft's tool component.
        ToolMaterial.Tool tool = isEmpty() ? null : item.tool();
        return tool == null ? 1.0F : tool.speedFor(state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        ToolMaterial.Tool tool = isEmpty() ? null : item.tool();
        return tool != null && tool.isCorrectFor(state);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
