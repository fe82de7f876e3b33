package com.soldelio.magic.recipe;

import com.soldelio.magic.item.BookMark;
import com.soldelio.magic.item.BookTier;
import com.soldelio.magic.item.CommonplaceBookItem;
import com.soldelio.magic.item.SpellScrollItem;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.registry.ModRecipes;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.Spells;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A datapacked inscription.
 *
 * A centre item, ring items in any order and optional catalysts produce a
 * spell scroll, a book tier or a plain item. Spell, centre, ring and XP
 * figures are all data.
 */
public class InscriptionRecipe implements Recipe<InscriptionInput> {

    /** The centre used when a recipe names none. */
    public static final Identifier DEFAULT_CENTRE = Identifier.fromNamespaceAndPath("jrhmagic", "blank_scroll");

    /** What gets inscribed. Absent on book and plain-item recipes. */
    private final Optional<Identifier> spellId;
    private final Identifier centreId;
    private final Optional<Identifier> bookTierId;
    private final Optional<Identifier> itemId;

    // Declared XP figures, for outputs that aren't a spell. When a spell is
    // present its own figures are used instead.
    private final Optional<Integer> explicitRequirement;
    private final Optional<Integer> explicitCost;
    private final Optional<List<Identifier>> explicitRing;
    private final Optional<List<Identifier>> explicitCatalyst;

    private PlacementInfo placementInfo;

    /**
     * Every field is optional in JSON, and a missing centre becomes DEFAULT_CENTRE. The
     * constructor enforces the output and XP rules, so a recipe that breaks them fails at load.
     */
    public static final MapCodec<InscriptionRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
        Identifier.CODEC.optionalFieldOf("spell").forGetter(r -> r.spellId),
        Identifier.CODEC.optionalFieldOf("centre", DEFAULT_CENTRE).forGetter(r -> r.centreId),
        Identifier.CODEC.optionalFieldOf("book").forGetter(r -> r.bookTierId),
        Codec.INT.optionalFieldOf("xpRequirement").forGetter(r -> r.explicitRequirement),
        Codec.INT.optionalFieldOf("xpCost").forGetter(r -> r.explicitCost),
        Identifier.CODEC.listOf().optionalFieldOf("ring").forGetter(r -> r.explicitRing),
        Identifier.CODEC.optionalFieldOf("item").forGetter(r -> r.itemId),
        Identifier.CODEC.listOf().optionalFieldOf("catalyst").forGetter(r -> r.explicitCatalyst)
    ).apply(inst, InscriptionRecipe::new));

    /**
     * Both directions go through MAP_CODEC. The network form therefore has the same fields as the
     * JSON, and decoding runs the same constructor checks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InscriptionRecipe> STREAM_CODEC = StreamCodec.of(
        (buf, recipe) -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).encode(buf, recipe),
        buf -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).decode(buf)
    );

    public InscriptionRecipe(Optional<Identifier> spellId, Identifier centreId, Optional<Identifier> bookTierId,
                             Optional<Integer> explicitRequirement, Optional<Integer> explicitCost,
                             Optional<List<Identifier>> explicitRing, Optional<Identifier> itemId,
                             Optional<List<Identifier>> explicitCatalyst) {
        this.explicitRing = explicitRing;
        this.explicitCatalyst = explicitCatalyst;
        this.itemId = itemId;
        // There must be something to produce.
        if (spellId.isEmpty() && bookTierId.isEmpty() && itemId.isEmpty()) {
            throw new IllegalArgumentException(
                "jrhmagic:inscription recipe declares no output (spell, book or item)");
        }
        // Without a spell to supply them, both XP figures must be declared.
        // Fail at load time rather than letting the recipe silently cost 0.
        if (spellId.isEmpty() && (explicitRequirement.isEmpty() || explicitCost.isEmpty())) {
            throw new IllegalArgumentException(
                "jrhmagic:inscription recipe without a spell must declare both xpRequirement and xpCost");
        }
        this.spellId = spellId;
        this.centreId = centreId;
        this.bookTierId = bookTierId;
        this.explicitRequirement = explicitRequirement;
        this.explicitCost = explicitCost;
    }

    /** Minimum XP level to attempt — from the spell when there is one, from the JSON when there isn't. */
    public int xpRequirement() {
        SpellDefinition spell = spell();
        if (spell != null) return spell.xpLevelRequirement();
        // This is also reached with a spell id when that id resolves to no spell. The declared
        // figure then applies, or 0 if none was declared, because the constructor only demands
        // figures when no spell id is given.
        return explicitRequirement.orElse(0);
    }

    public int xpCost() {
        SpellDefinition spell = spell();
        if (spell != null) return spell.xpLevelCost();
        // Same fallback as xpRequirement: an unresolved spell id falls back to the declared cost
        // or 0.
        return explicitCost.orElse(0);
    }

    public static Item bookItemFor(BookTier tier) {
        // The switch is exhaustive over BookTier, so adding a tier without a case here will not
        // compile.
        return switch (tier) {
            case COMMONPLACE -> ModItems.COMMONPLACE_BOOK;
            case VADE_MECUM -> ModItems.VADE_MECUM;
            case CODEX -> ModItems.CODEX;
            case GRIMOIRE -> ModItems.GRIMOIRE;
            case APOCRYPHA -> ModItems.APOCRYPHA;
            case MAGNUM_OPUS -> ModItems.MAGNUM_OPUS;
        };
    }

    /** What a plain-output recipe produces, or null when there isn't one. */
    public Item outputItem() {
        return itemId.map(BuiltInRegistries.ITEM::getValue).orElse(null);
    }

    /** The tier being produced, or null when the recipe names none. */
    public BookTier bookTier() {
        // Only the path is looked up and the namespace is ignored, so "a:t" and "b:t" name the
        // same tier.
        return bookTierId.map(id -> BookTier.byId(id.getPath())).orElse(null);
    }

    public Identifier centreId() {
        return centreId;
    }

    public Item centreItem() {
        return BuiltInRegistries.ITEM.getValue(centreId);
    }

    /**
     * Every item the ring might consume, for display and slot filtering.
     *
     * The spell's reagents for a spell recipe, otherwise the declared ring,
     * otherwise the universal reagents for a book tier, else nothing.
     */
    public Set<Item> ringIngredients() {
        SpellDefinition spell = spell();
        // Precedence is spell, then declared ring, then book tier. The sets drop duplicates, so
        // this says which items appear, not how many.
        if (spell != null) return Set.copyOf(spell.reagents());
        if (explicitRing.isPresent()) return Set.copyOf(ringItems());
        if (bookTier() != null) return Set.copyOf(ModItems.REAGENTS.values());
        return Set.of();
    }

    /** The declared ring items, in declared order — empty when none are declared. */
    public List<Item> ringItems() {
        return explicitRing
            .map(ids -> ids.stream().map(BuiltInRegistries.ITEM::getValue).toList())
            .orElse(List.of());
    }

    /** The catalyst items: the spell's, or the declared ones when there is no spell. */
    public List<Item> catalystItems() {
        SpellDefinition spell = spell();
        if (spell != null) return spell.catalysts();
        return explicitCatalyst
            .map(ids -> ids.stream().map(BuiltInRegistries.ITEM::getValue).toList())
            .orElse(List.of());
    }

    /** The catalyst specs matching actually demands. */
    public List<Catalyst> catalystSpecs() {
        SpellDefinition spell = spell();
        if (spell != null) return spell.catalystSpecs();
        return Catalyst.allOf(catalystItems());
    }

    /** The catalysts' items, for matchability and display. */
    public Set<Item> catalystIngredients() {
        // Duplicates collapse here, unlike in the lists that matching uses.
        return Set.copyOf(catalystItems());
    }

    public Optional<Identifier> spellId() {
        return spellId;
    }

    /** The spell being inscribed, or null when the recipe names none. */
    public SpellDefinition spell() {
        return spellId.map(Spells::get).orElse(null);
    }

    /**
     * Which counts to take from which slots for a matching input, or null
     * when the input doesn't match.
     */
    public Plan plan(InscriptionInput input) {
        // Matching runs the same deterministic searches first, so the recount below finds the same
        // assignment. matches never reads its level, so null is fine here.
        if (!matches(input, null)) return null;
        // For spell recipes ringDemand gives the spell's reagents, which is the list matches
        // searched.
        int[] ring = assignCounts(ringDemand(), input.ring());
        int[] catalysts = assignCatalysts(catalystSpecs(), input.catalysts());
        if (ring != null && catalysts != null) return new Plan(ring, catalysts);
        return null;
    }

    /**
     * An assignment of this recipe's parts to a specific grid.
     *
     * {@code ring[i]} items are drawn from ring slot {@code i};
     * {@code catalysts[i]} from catalyst slot {@code i}.
     */
    public record Plan(int[] ring, int[] catalysts) {}

    /**
     * The ring items this recipe consumes — the spell's reagents, the
     * declared ring, or the universal reagents otherwise.
     */
    public List<Item> ringDemand() {
        SpellDefinition spell = spell();
        if (spell != null) return spell.reagents();
        if (explicitRing.isPresent()) return ringItems();
        // Any non-spell recipe without a declared ring demands the universal reagents, plain-item
        // recipes included.
        return List.copyOf(ModItems.REAGENTS.values());
    }

    /**
     * How many items to take from each slot to supply {@code needed}.
     * Returns the count taken per slot, or null if the slots cannot supply
     * it. Order doesn't matter, multiplicity does.
     */
    private static int[] assignCounts(List<Item> needed, List<ItemStack> slots) {
        int[] available = new int[slots.size()];
        int items = 0;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i);
            if (stack.isEmpty()) continue;
            available[i] = stack.getCount();
            items += stack.getCount();
        }
        // Quick reject before the search, since each demanded entry needs one item. Demanding
        // three items from slots holding one and one returns null at once.
        if (items < needed.size()) return null;

        int[] taken = new int[slots.size()];
        // The backtracking search fills taken in place, and it is returned only on success.
        return assignCounts(needed, 0, slots, available, taken) ? taken : null;
    }

    /** True when some demanded item can use this stack. */
    private static boolean wanted(List<Item> needed, ItemStack stack) {
        for (Item item : needed) {
            if (stack.is(item)) return true;
        }
        return false;
    }

    private static boolean assignCounts(List<Item> needed, int index, List<ItemStack> slots,
                                        int[] available, int[] taken) {
        // An empty demand reaches this at once. Any occupied slot then fails, since nothing is
        // wanted, so only an empty ring matches.
        if (index == needed.size()) {
            // Every needed item is placed; an untouched, occupied slot must
            // hold something the recipe wants, so stray items fail the match.
            for (int i = 0; i < available.length; i++) {
                // A slot that was drawn from may keep leftovers; only whole untouched slots are
                // checked. Demand [A] passes with slots 5A and 1A, but fails with 5A and 1B.
                if (available[i] > 0 && taken[i] == 0 && !wanted(needed, slots.get(i))) return false;
            }
            return true;
        }
        for (int slot = 0; slot < available.length; slot++) {
            // Slots are tried in order, and one slot can supply repeated entries. Demand [A, A]
            // against a single stack of 2 A takes both from it.
            if (available[slot] - taken[slot] > 0 && slots.get(slot).is(needed.get(index))) {
                taken[slot]++;
                if (assignCounts(needed, index + 1, slots, available, taken)) return true;
                // Undo and try the next slot. The search is exhaustive, so its cost grows quickly
                // with demand length and slot count.
                taken[slot]--;
            }
        }
        return false;
    }

    @Override
    public boolean matches(InscriptionInput input, Level level) {
        SpellDefinition spell = spell();
        // A spell, a tier, or a plain output — something must be produced.
        if (spell == null && bookTier() == null && outputItem() == null) return false;
        // Catalysts are checked first, and for every kind of recipe.
        if (!matchesCatalysts(input)) return false;
        if (spell == null) return matchesDeclared(input);
        // Spell recipe: the right centre and the spell's reagents in the ring.
        if (!input.centre().is(centreItem())) return false;
        // This is the same search as matchesDeclared, because ringDemand returns these reagents
        // when there is a spell.
        return assignCounts(spell.reagents(), input.ring()) != null;
    }

    /** Book and plain-item recipes: the right centre and the ring this recipe demands. */
    private boolean matchesDeclared(InscriptionInput input) {
        if (!input.centre().is(centreItem())) return false;
        return assignCounts(ringDemand(), input.ring()) != null;
    }

    /** Do the catalyst slots supply the catalysts this recipe demands? */
    private boolean matchesCatalysts(InscriptionInput input) {
        return assignCatalysts(catalystSpecs(), input.catalysts()) != null;
    }

    /**
     * How many items to take from each catalyst slot for the demanded
     * {@link Catalyst} specs. Returns the count taken per slot, or null if
     * the slots cannot supply them.
     */
    private static int[] assignCatalysts(List<Catalyst> needed, List<ItemStack> slots) {
        int[] available = new int[slots.size()];
        int items = 0;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i);
            if (stack.isEmpty()) continue;
            available[i] = stack.getCount();
            items += stack.getCount();
        }
        // Same quick reject as assignCounts: each demanded spec needs one item.
        if (items < needed.size()) return null;

        int[] taken = new int[slots.size()];
        return assignCatalysts(needed, 0, slots, available, taken) ? taken : null;
    }

    private static boolean assignCatalysts(List<Catalyst> needed, int index, List<ItemStack> slots,
                                           int[] available, int[] taken) {
        if (index == needed.size()) {
            // Every needed catalyst is placed; an untouched, occupied slot
            // must hold something the recipe wants, so stray items fail.
            for (int i = 0; i < available.length; i++) {
                if (available[i] > 0 && taken[i] == 0 && !wantedCatalyst(needed, slots.get(i))) return false;
            }
            return true;
        }
        for (int slot = 0; slot < available.length; slot++) {
            // Each Catalyst spec decides acceptance itself, rather than an item equality test.
            if (available[slot] - taken[slot] > 0 && needed.get(index).matches(slots.get(slot))) {
                taken[slot]++;
                if (assignCatalysts(needed, index + 1, slots, available, taken)) return true;
                taken[slot]--;
            }
        }
        return false;
    }

    /** True when some demanded catalyst can use this stack. */
    private static boolean wantedCatalyst(List<Catalyst> needed, ItemStack stack) {
        for (Catalyst catalyst : needed) {
            if (catalyst.matches(stack)) return true;
        }
        return false;
    }

    /**
     * The item this recipe produces: a scroll for a spell, the plain item,
     * or the tier's book, carrying over the centre book's mark if it has one.
     */
    @Override
    public ItemStack assemble(InscriptionInput input) {
        SpellDefinition spell = spell();
        if (spell == null) {
            Item plain = outputItem();
            // A declared item wins over a declared book tier when both are present.
            if (plain != null) return new ItemStack(plain);
            BookTier tier = bookTier();
            if (tier == null) return ItemStack.EMPTY;
            Item out = bookItemFor(tier);
            if (out == null) return ItemStack.EMPTY;
            BookMark previous = input.centre().get(ModComponents.BOOK);
            if (previous != null) {
                ItemStack carried = new ItemStack(out);
                // Only the tier changes. The inscriber, charges and payload of the centre's mark
                // carry over to the new book.
                carried.set(ModComponents.BOOK, new BookMark(tier.id(), previous.inscriber(),
                    previous.charges(), previous.payload()));
                return carried;
            }
            return CommonplaceBookItem.of(out, tier, "");
        }
        return SpellScrollItem.of(ModItems.SPELL_SCROLL, spell, 1);
    }

    @Override
    public RecipeSerializer<? extends Recipe<InscriptionInput>> getSerializer() {
        return ModRecipes.INSCRIPTION_SERIALIZER;
    }

    @Override
    public RecipeType<? extends Recipe<InscriptionInput>> getType() {
        return ModRecipes.INSCRIPTION_TYPE;
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public String group() {
        return "";
    }

    /**
     * What this recipe looks like laid out in a crafting grid: the centre,
     * then every catalyst, then the ring.
     */
    @Override
    public PlacementInfo placementInfo() {
        // Built once on the first call and never reset, so later changes in what the spell
        // resolves to are not reflected.
        if (placementInfo == null) {
            SpellDefinition spell = spell();
            List<Ingredient> ingredients = new ArrayList<>();
            ingredients.add(Ingredient.of(centreItem()));
            for (Item catalyst : catalystItems()) ingredients.add(Ingredient.of(catalyst));
            if (spell != null) {
                for (Item reagent : spell.reagents()) ingredients.add(Ingredient.of(reagent));
                placementInfo = PlacementInfo.create(ingredients);
            } else if (bookTier() != null) {
                // Book tiers show their declared ring, or the universal reagent ring.
                for (Item reagent : ringDemand()) ingredients.add(Ingredient.of(reagent));
                placementInfo = PlacementInfo.create(ingredients);
            } else {
                // Plain-item recipes are never placeable, even with a declared ring.
                placementInfo = PlacementInfo.NOT_PLACEABLE;
            }
        }
        return placementInfo;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return ModRecipes.INSCRIPTION_BOOK_CATEGORY;
    }
}
