/*
 * An item that carries one Reagent, fixed at construction, and shows that reagent's domain as a
 * grey tooltip line.
 */
package com.soldelio.magic.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A reagent brewed at the Athanor. It keeps its {@link Reagent}; its tooltip names the reagent's domain. */
public class ReagentItem extends Item {
    private final Reagent reagent;

    public ReagentItem(Reagent reagent, Item.Properties props) {
        super(props);
        this.reagent = reagent;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> adder, TooltipFlag flag) {
        // The domainKey is used as a translation key, so the shown text comes from the language
        // file; the stack itself is not consulted.
        adder.accept(Component.translatable(reagent.domainKey()).withStyle(ChatFormatting.GRAY));
    }
}
