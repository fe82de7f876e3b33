/*
 * Registers two item data component types, spell and book, in the jrhmagic namespace and keeps
 * them in static fields that stay null until register runs. Each one gets a codec for saving the
 * value with the stack and a stream codec for syncing it to clients, both taken from the value
 * class itself.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.item.BookMark;
import com.soldelio.magic.spell.SpellMark;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Registers SpellMark and BookMark as data component types. */
public final class ModComponents {
    public static DataComponentType<SpellMark> SPELL;
    public static DataComponentType<BookMark> BOOK;

    private ModComponents() {}

    public static void register() {
        SPELL = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("jrhmagic", "spell"),
                DataComponentType.<SpellMark>builder()
                        .persistent(SpellMark.CODEC)
                        .networkSynchronized(SpellMark.STREAM_CODEC)
                        .build());
        BOOK = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("jrhmagic", "book"),
                DataComponentType.<BookMark>builder()
                        .persistent(BookMark.CODEC)
                        .networkSynchronized(BookMark.STREAM_CODEC)
                        .build());
    }
}
