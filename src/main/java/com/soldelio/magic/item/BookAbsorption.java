package com.soldelio.magic.item;

import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.SpellMark;
import com.soldelio.magic.spell.Spells;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Binding a spell scroll into the book.
 *
 * <p>Absorption is a pure function over an immutable {@link BookMark}: it returns
 * a result rather than mutating. The item layer turns a successful result into a
 * written stack and consumes the scroll.
 *
 * <p>A tier limits both the highest spell circle it accepts and the total number
 * of charges it holds.
 */
public final class BookAbsorption {
    /**
     * On refusal, mark is the input unchanged and absorbed is false. A message is always present,
     * for success or refusal.
     */
    public record Result(boolean absorbed, BookMark mark, String message) {
    }

    private BookAbsorption() {
    }

    /**
     * Absorbs the spell carried by {@code offered} into {@code mark}, or explains
     * why it cannot.
     */
    public static Result absorb(BookMark mark, ItemStack offered) {
        mark.resolveTier();

        if (offered.isEmpty()) {
            return refuse(mark, "Hold a spell scroll in your off hand.");
        }
        // This is checked before the SPELL lookup, so a stack carrying both components is refused
        // as a book.
        if (offered.has(ModComponents.BOOK)) {
            return refuse(mark, "A spellbook cannot be bound into another spellbook.");
        }

        SpellMark scroll = offered.get(ModComponents.SPELL);
        if (scroll == null) {
            return refuse(mark, offered.getHoverName().getString() + " is not a spell scroll.");
        }
        // An id that Spells does not know yields null. The scroll is then refused rather than
        // adding a charge no tooltip or cycle could show.
        SpellDefinition spell = Spells.get(scroll.spell());
        if (spell == null) {
            return refuse(mark, "That scroll names no spell this book understands.");
        }

        return absorbSpell(mark, spell);
    }

    /** Absorbs one charge of {@code spell}, subject to the tier's circle and charge limits. */
    public static Result absorbSpell(BookMark mark, SpellDefinition spell) {
        BookTier tier = mark.resolveTier();

        // Circle is tested before capacity, so an over-circle spell reports its circle even when
        // the book is also full.
        if (spell.circle() > tier.maxCircle()) {
            return refuse(mark, "The " + tier.displayName() + " holds only circles 1-"
                    + tier.maxCircle() + ". " + spell.displayName() + " is circle " + spell.circle() + ".");
        }
        // Capacity is shared by all spells. A Commonplace Book at 19/20 accepts one more charge,
        // reaching 20/20, and then refuses.
        if (mark.totalCharges() >= tier.maxCharges()) {
            return refuse(mark, "The " + tier.displayName() + " is full ("
                    + mark.totalCharges() + "/" + tier.maxCharges() + ").");
        }

        // Copied because the charge maps built here are made with Map.of or Map.copyOf, which
        // reject merge. The copy also leaves the input mark untouched.
        Map<Identifier, Integer> charges = new LinkedHashMap<>(mark.charges());
        // Adds one to an existing count, or starts a new entry at 1.
        charges.merge(spell.id(), 1, Integer::sum);
        // The active spell is deliberately not changed here: absorbing a spell
        // does not move the current selection.
        BookMark updated = new BookMark(mark.tier(), mark.inscriber(), Map.copyOf(charges), mark.payload());

        return new Result(true, updated, spell.displayName() + " absorbed ("
                + updated.totalCharges() + "/" + tier.maxCharges() + ").");
    }

    private static Result refuse(BookMark mark, String message) {
        return new Result(false, mark, message);
    }

    /** The book's charges as spell → count, ordered by circle then name, for tooltips and cycling. */
    public static List<Map.Entry<SpellDefinition, Integer>> sortedCharges(BookMark mark) {
        List<Map.Entry<SpellDefinition, Integer>> out = new ArrayList<>();
        for (Map.Entry<Identifier, Integer> entry : mark.charges().entrySet()) {
            SpellDefinition spell = Spells.get(entry.getKey());
            if (spell != null) {
                out.add(Map.entry(spell, entry.getValue()));
            }
        }
        // Sorting by circle, then name, gives a fixed order whatever the map's iteration order.
        // Cycling relies on that to step predictably.
        out.sort(Comparator.<Map.Entry<SpellDefinition, Integer>>comparingInt(e -> e.getKey().circle())
                .thenComparing(e -> e.getKey().displayName()));
        return out;
    }
}
