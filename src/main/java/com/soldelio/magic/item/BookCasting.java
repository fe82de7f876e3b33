package com.soldelio.magic.item;

import com.soldelio.magic.spell.CastRecovery;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.Spells;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Selecting and spending the carried book's spells.
 *
 * <p>A charge is never spent on a failed cast, and an interruption costs nothing.
 *
 * <p>Which spell is active is read from the book's payload NBT on every cast.
 */
public final class BookCasting {
    /**
     * This key is stored in saved books, so changing it loses every existing selection.
     */
    public static final String ACTIVE_KEY = "jrhmagic:active";

    /**
     * An empty message means there is nothing to tell the player.
     */
    public record Result(BookMark mark, String message) {}

    private BookCasting() {}

    /** The book's selected spell, or null if none is chosen. */
    public static SpellDefinition active(BookMark mark) {
        // A missing key reads as "" and means no selection. An id that Spells cannot resolve also
        // ends as null.
        String id = mark.payload().getStringOr(ACTIVE_KEY, "");
        return id.isEmpty() ? null : Spells.get(Identifier.parse(id));
    }

    /**
     * The payload is copied before writing, so the input mark's tag is never changed. Passing null
     * removes the selection.
     */
    public static BookMark withActive(BookMark mark, SpellDefinition spell) {
        CompoundTag payload = mark.payload().copy();
        if (spell == null) payload.remove(ACTIVE_KEY);
        else payload.putString(ACTIVE_KEY, spell.id().toString());
        return new BookMark(mark.tier(), mark.inscriber(), mark.charges(), payload);
    }

    /**
     * A null spell, or one with no entry, counts as 0.
     */
    public static int chargesOf(BookMark mark, SpellDefinition spell) {
        if (spell == null) return 0;
        return mark.charges().getOrDefault(spell.id(), 0);
    }

    /**
     * Moves the selection to the next held spell, wrapping. With nothing held the
     * selection is cleared.
     */
    public static Result cycle(BookMark mark) {
        List<Map.Entry<SpellDefinition, Integer>> held = BookAbsorption.sortedCharges(mark);
        if (held.isEmpty()) {
            return new Result(withActive(mark, null), "This book holds no charges. Feed it a spell scroll first.");
        }
        SpellDefinition current = active(mark);
        int index = -1;
        for (int i = 0; i < held.size(); i++) {
            // Compared by reference. If the current spell is null or no longer held, index stays
            // -1 and the selection moves to the first entry. With held [A, B, C] and current C, (2
            // + 1) % 3 selects A.
            if (held.get(i).getKey() == current) index = i;
        }
        SpellDefinition next = held.get((index + 1) % held.size()).getKey();
        return new Result(withActive(mark, next), describe(mark, next));
    }

    /** The line shown while cycling: what is selected and how many of each remain. */
    public static String describe(BookMark mark, SpellDefinition selected) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<SpellDefinition, Integer> entry : BookAbsorption.sortedCharges(mark)) {
            if (sb.length() > 0) sb.append("  ");
            boolean isSelected = entry.getKey() == selected;
            sb.append(isSelected ? "> " : "  ")
                    .append(entry.getKey().displayName())
                    .append(" x").append(entry.getValue());
        }
        return "Selected: " + (selected == null ? "nothing" : selected.displayName())
                + "   |   " + sb;
    }

    /** Why the active spell cannot be cast right now, or null if it can. */
    public static String refuseCast(BookMark mark) {
        SpellDefinition spell = active(mark);
        if (spell == null) return "No spell is chosen. Sneak and use the book to choose one.";
        return refuseCastFor(mark, spell);
    }

    /** Why a specific spell cannot be cast under {@code mark}, or null if it can. */
    public static String refuseCastFor(BookMark mark, SpellDefinition spell) {
        // A spell already absorbed stays in the book even when its circle exceeds the tier. It
        // simply cannot be cast.
        BookTier tier = mark.resolveTier();

        // The circle cap refuses casting too, without removing anything already
        // absorbed.
        if (spell.circle() > tier.maxCircle()) {
            return "The " + tier.displayName() + " holds only circles 1-"
                    + tier.maxCircle() + ". " + spell.displayName()
                    + " is circle " + spell.circle() + ".";
        }
        // This also covers a spell with no entry, since chargesOf returns 0.
        if (chargesOf(mark, spell) <= 0) {
            return "No charges of " + spell.displayName() + " remain.";
        }
        return null;
    }

    /** Spends one charge of the active spell; clears the selection if that was the last. */
    public static Result spendOne(BookMark mark) {
        SpellDefinition spell = active(mark);
        // With no selection, the mark comes back unchanged and no message is given.
        if (spell == null) return new Result(mark, "");

        int remaining = chargesOf(mark, spell) - 1;
        Map<Identifier, Integer> charges = new LinkedHashMap<>(mark.charges());
        // An exhausted spell is removed rather than kept at 0, so held lists and cycling never
        // show empty entries. A spell at 1 charge goes to 0 and disappears.
        if (remaining <= 0) charges.remove(spell.id());
        else charges.put(spell.id(), remaining);

        BookMark spent = new BookMark(mark.tier(), mark.inscriber(), Map.copyOf(charges), mark.payload());
        if (remaining > 0) return new Result(spent, "");

        // Exhausting the last charge clears the selection outright.
        BookMark cleared = withActive(spent, null);
        return new Result(cleared, "That was the last " + spell.displayName()
                + ". No spell is chosen now.");
    }

    /**
     * Performs a cast and records the caster's recovery time. Returns whether it
     * fired. Never spends a charge itself.
     */
    public static boolean performCast(ServerLevel level, ServerPlayer caster, ItemStack book,
                                      SpellDefinition spell, float power) {
        // Recovery is checked before the effect runs, so a caster still settling neither fires nor
        // starts a new recovery.
        if (CastRecovery.refuse(caster, level.getGameTime())) {
            caster.sendSystemMessage(Component.literal("Still settling: " + CastRecovery.describe(
                    CastRecovery.remainingFor(caster, level.getGameTime())) + " to go.").withStyle(ChatFormatting.GRAY));
            return false;
        }

        // A failed effect records no recovery, so a fizzle costs neither a charge nor time.
        boolean worked = spell.effect().cast(level, caster, book, power);
        if (!worked) {
            // The effect may name why; a generic line is the fallback.
            String custom = spell.effect().fizzleMessage();
            caster.sendSystemMessage(
                    Component.literal(custom != null
                                    ? custom
                                    : "The " + spell.displayName() + " finds no purchase.")
                            .withStyle(ChatFormatting.GRAY));
            return false;
        }

        level.playSound(null, caster.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 0.8f, 1.1f);
        level.sendParticles(ParticleTypes.ENCHANT,
                caster.getX(), caster.getY() + 1.2, caster.getZ(),
                24, 0.4, 0.5, 0.4, 0.05);
        // Recovery length equals the spell's cast time and is recorded only after a successful
        // cast.
        CastRecovery.record(caster, level.getGameTime(), spell.castTicks());
        return true;
    }

    /** Server events: taking damage interrupts an interruptible cast. */
    public static void register() {
        // Each call adds another listener, so this must run once.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, dealt, taken, blocked) ->
                onDamaged(entity));
    }

    private static void onDamaged(LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.isUsingItem()) return;

        // Only a channeled spell can be broken. releaseUsing consumes nothing
        // either way, so the charge survives — only the cast is lost.
        ItemStack using = player.getUseItem();
        // Damage during use of any other item is ignored.
        if (!(using.getItem() instanceof CommonplaceBookItem)) return;
        SpellDefinition spell = active(CommonplaceBookItem.markOf(using));
        if (spell == null || !spell.interruptible()) return;

        // Stopping the use means finishUsingItem never runs for this cast, so spendOne is not
        // reached.
        player.stopUsingItem();
        player.sendSystemMessage(Component.literal(
                        "Your concentration breaks. The " + spell.displayName()
                                + " is lost, but the charge is not.")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
