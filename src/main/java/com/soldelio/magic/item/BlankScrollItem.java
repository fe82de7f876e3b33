/*
 * Defines the blank scroll item, whose only addition to a plain item is a grey hint line in its
 * tooltip.
 */
package com.soldelio.magic.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** The blank scroll: the default centre of an inscription at the Sigil Desk. */
public class BlankScrollItem extends Item {

    public BlankScrollItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> adder, TooltipFlag flag) {
        // The hint comes from the language file under this key, so every blank scroll stack shows
        // the same line whatever its data.
        adder.accept(Component.translatable("item.jrhmagic.blank_scroll.hint").withStyle(ChatFormatting.GRAY));
    }
}
