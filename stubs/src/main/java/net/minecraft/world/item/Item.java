// Stand-in for Minecraft: an item kind with its properties, description id and the use/tooltip hooks items override.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;
    private final boolean fireResistant;
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private final ToolMaterial.Tool tool;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.fireResistant = properties.fireResistant;
        this.tool = properties.tool;
        this.components = Map.copyOf(properties.components);
        String prefix = properties.blockPrefix ? "block" : "item";
        this.descriptionId = prefix + "." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() {
        Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(this);
        if (holder instanceof Holder.Reference<Item> ref) return ref;
        throw new IllegalStateException("Item not registered: " + id);
    }

    public String getDescriptionId() { return descriptionId; }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Host: the default value of a component on stacks of this item, or null. */
    @SuppressWarnings("unchecked")
    public <T> T defaultComponent(DataComponentType<T> type) { return (T) components.get(type); }

    /** Host: tool data (mineable tag and speed) or null. */
    public ToolMaterial.Tool tool() { return tool; }

    // ---- hooks items override ----
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) { return false; }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {}

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {}

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}

    @Override
    public String toString() { return id.identifier().toString(); }

    public static class Properties {
        int maxStackSize = 64;
        boolean fireResistant;
        boolean blockPrefix;
        ResourceKey<Item> id;
        ToolMaterial.Tool tool;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }

        /**
         * Only a flag here; Minecraft's fireResistant() sets a damage-resistance component on the
         * item instead.
         */
        public Properties fireResistant() { this.fireResistant = true; return this; }

        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties useBlockDescriptionPrefix() { this.blockPrefix = true; return this; }

        /**
         * The attack damage and speed arguments are ignored and the stack size is set directly;
         * Minecraft's pickaxe() also adds attribute modifiers and durability, and durability is
         * what limits the stack to one.
         */
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.tool = material.pickaxe();
            this.maxStackSize = 1;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
