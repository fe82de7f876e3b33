/*
 * Registers the mod's items, then the spell catalogue through Spells.bootstrap, then one creative
 * tab that lists them. Reagent items come from a loop over every Reagent constant and are also
 * kept in REAGENTS; the other items go into static fields. Every item passes through the private
 * register helper, which gives the properties their key before construction. The two block items
 * read ModBlocks fields, so block registration must already have run.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.book.NovicesPrimer;
import com.soldelio.magic.item.ArcaneCodexItem;
import com.soldelio.magic.item.BlankScrollItem;
import com.soldelio.magic.item.BookTier;
import com.soldelio.magic.item.CommonplaceBookItem;
import com.soldelio.magic.item.Reagent;
import com.soldelio.magic.item.ReagentItem;
import com.soldelio.magic.item.SpellScrollItem;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.Spells;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;

/** Registers the mod's items and creative tab. Reagent items are created in a loop over
 *  the {@link Reagent} enum. */
public final class ModItems {
    /** Lookup keyed by reagent type. */
    public static final Map<Reagent, Item> REAGENTS = new EnumMap<>(Reagent.class);

    public static Item ATHANOR;
    public static Item NOVICES_PRIMER;
    public static Item ARCANE_CODEX;
    public static Item SIGIL_DESK;
    public static Item BLANK_SCROLL;
    public static Item COMMONPLACE_BOOK;
    public static Item VADE_MECUM;
    public static Item CODEX;
    public static Item GRIMOIRE;
    public static Item APOCRYPHA;
    public static Item MAGNUM_OPUS;
    public static Item SPELL_SCROLL;

    private ModItems() {}

    public static void register() {
        // Each pass creates a new lambda that captures that iteration's r, so every ReagentItem is
        // bound to its own constant. Its registry id comes from r.id().
        for (Reagent r : Reagent.values()) {
            Item item = register(r.id(), props -> new ReagentItem(r, props), new Item.Properties());
            REAGENTS.put(r, item);
        }

        // useBlockDescriptionPrefix makes the item take its name from the block's translation key
        // rather than from an item key.
        ATHANOR = register("athanor", props -> new BlockItem(ModBlocks.ATHANOR, props),
                new Item.Properties().useBlockDescriptionPrefix());

        // The primer's pages are set as a default component, so every primer stack carries
        // NovicesPrimer.content() without it being written per stack. stacksTo(1) keeps primers
        // from stacking.
        NOVICES_PRIMER = register("novices_primer", WrittenBookItem::new,
                new Item.Properties()
                        .stacksTo(1)
                        .component(DataComponents.WRITTEN_BOOK_CONTENT, NovicesPrimer.content()));

        ARCANE_CODEX = register("arcane_codex", ArcaneCodexItem::new,
                new Item.Properties().stacksTo(1));

        SIGIL_DESK = register("sigil_desk", props -> new BlockItem(ModBlocks.SIGIL_DESK, props),
                new Item.Properties().useBlockDescriptionPrefix());

        BLANK_SCROLL = register("blank_scroll", BlankScrollItem::new, new Item.Properties());

        // Book-tier items, one per tier.
        COMMONPLACE_BOOK = register("commonplace_book", CommonplaceBookItem::new,
                new Item.Properties().stacksTo(1).fireResistant());
        // Each tier item uses CommonplaceBookItem and differs only in the BookTier passed in; the
        // commonplace book above uses the constructor that takes no tier. All six book items stack
        // to 1 and survive fire and lava.
        VADE_MECUM = register("vade_mecum",
                props -> new CommonplaceBookItem(props, BookTier.VADE_MECUM),
                new Item.Properties().stacksTo(1).fireResistant());
        CODEX = register("codex",
                props -> new CommonplaceBookItem(props, BookTier.CODEX),
                new Item.Properties().stacksTo(1).fireResistant());
        GRIMOIRE = register("grimoire",
                props -> new CommonplaceBookItem(props, BookTier.GRIMOIRE),
                new Item.Properties().stacksTo(1).fireResistant());
        APOCRYPHA = register("apocrypha",
                props -> new CommonplaceBookItem(props, BookTier.APOCRYPHA),
                new Item.Properties().stacksTo(1).fireResistant());
        MAGNUM_OPUS = register("magnum_opus",
                props -> new CommonplaceBookItem(props, BookTier.MAGNUM_OPUS),
                new Item.Properties().stacksTo(1).fireResistant());

        // SPELL_SCROLL itself is never placed in the tab. Only the per-spell stacks that
        // SpellScrollItem.of builds from it appear there.
        SPELL_SCROLL = register("spell_scroll", SpellScrollItem::new,
                new Item.Properties().stacksTo(64));

        Spells.bootstrap();

        registerCreativeTab();
    }

    /**
     * Registers the tab jrhmagic:main. Its icon and contents are suppliers that run when the game
     * builds the tab, not during this call, so ATHANOR and Spells.all() are read at that later
     * time.
     */
    private static void registerCreativeTab() {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath("jrhmagic", "main"));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key,
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.jrhmagic.main"))
                        .icon(() -> new ItemStack(ATHANOR))
                        .displayItems((params, output) -> {
                            // Spell scrolls first, sorted by circle then display name.
                            List<SpellDefinition> byCircle =
                                    new ArrayList<>(Spells.all());
                            // Example: spells at circle 2 named Bind, circle 1 named Ward and
                            // circle 1 named Blink are listed as Blink, Ward, Bind. Circle is
                            // compared first, and the display name only breaks ties.
                            byCircle.sort(Comparator
                                    .comparingInt(SpellDefinition::circle)
                                    .thenComparing(SpellDefinition::displayName));
                            for (SpellDefinition def : byCircle) {
                                output.accept(SpellScrollItem.of(SPELL_SCROLL, def, 1));
                            }
                            output.accept(ATHANOR);
                            output.accept(SIGIL_DESK);
                            output.accept(NOVICES_PRIMER);
                            output.accept(ARCANE_CODEX);
                            // REAGENTS is an EnumMap, so its values come out in Reagent
                            // declaration order rather than insertion or name order.
                            REAGENTS.values().forEach(output::accept);
                            output.accept(BLANK_SCROLL);
                            output.accept(COMMONPLACE_BOOK);
                            output.accept(VADE_MECUM);
                            output.accept(CODEX);
                            output.accept(GRIMOIRE);
                            output.accept(APOCRYPHA);
                            output.accept(MAGNUM_OPUS);
                        })
                        .build());
    }

    /**
     * Follows the same pattern as block registration. The key jrhmagic:name is set on props before
     * the factory builds the item, and the item is registered under that same key.
     */
    private static Item register(String name, Function<Item.Properties, Item> factory,
                                 Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhmagic", name));
        Item item = factory.apply(props.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}
