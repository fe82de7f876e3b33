/*
 * Registers two block entity types under the jrhmagic namespace, each built from its block entity
 * constructor and bound to exactly one block read from ModBlocks. Because those block fields are
 * read here, ModBlocks.register must run first; a null block would make Set.of throw a
 * NullPointerException.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.block.AthanorBlockEntity;
import com.soldelio.magic.block.SigilDeskBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Registers the Athanor and Sigil Desk block entities. */
public final class ModBlockEntities {
    public static BlockEntityType<AthanorBlockEntity> ATHANOR;
    public static BlockEntityType<SigilDeskBlockEntity> SIGIL_DESK;

    private ModBlockEntities() {}

    public static void register() {
        ATHANOR = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhmagic", "athanor"),
                new BlockEntityType<>(AthanorBlockEntity::new, Set.of(ModBlocks.ATHANOR)));

        SIGIL_DESK = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhmagic", "sigil_desk"),
                new BlockEntityType<>(SigilDeskBlockEntity::new, Set.of(ModBlocks.SIGIL_DESK)));
    }
}
