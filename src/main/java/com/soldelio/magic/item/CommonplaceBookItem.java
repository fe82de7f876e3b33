package com.soldelio.magic.item;

import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.spell.SpellDefinition;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * The inscribed book — the carried spell carrier, and the host of the rules in
 * {@link BookCasting}. The tier, the selection, and the charges all live in the
 * {@link BookMark} component; the item only supplies a default tier.
 *
 * <p>{@link #use} only decides <em>which</em> action is meant, and the actions
 * themselves enforce their own preconditions and say so when refusing.
 */
public class CommonplaceBookItem extends Item {
    /**
     * Used only for stacks that carry no BOOK component yet.
     */
    private final BookTier defaultTier;

    public CommonplaceBookItem(Properties props) {
        this(props, BookTier.COMMONPLACE);
    }

    public CommonplaceBookItem(Properties props, BookTier defaultTier) {
        super(props);
        this.defaultTier = defaultTier;
    }

    public BookTier defaultTier() {
        return defaultTier;
    }

    /**
     * Whole values print without a decimal, so 1.0 gives "1" while 1.5 stays "1.5".
     */
    private static String trim(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The book's current mark, or a fresh one derived from the default tier. */
    public static BookMark markOf(ItemStack stack) {
        // A fresh mark is not written back to the stack. Callers that change it must set the
        // component themselves.
        BookMark mark = stack.get(ModComponents.BOOK);
        if (mark != null) return mark;
        // Any other item falls back to the lowest tier.
        BookTier tier = stack.getItem() instanceof CommonplaceBookItem book
                ? book.defaultTier() : BookTier.COMMONPLACE;
        return BookMark.fresh(tier, "");
    }

    /** Builds a fresh stack of any book item at the given tier. */
    public static ItemStack of(Item bookItem, BookTier tier, String inscriber) {
        ItemStack stack = new ItemStack(bookItem);
        stack.set(ModComponents.BOOK, BookMark.fresh(tier, inscriber));
        return stack;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Off-hand use is ignored: the off hand holds the scroll to absorb.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // A plain use starts a cast. A sneaking use either absorbs the off-hand scroll or cycles
        // the selection.
        if (!player.isShiftKeyDown()) {
            return beginCast(level, player, hand);
        }

        // Only the server changes the book; the client just reports success.
        if (!(player instanceof ServerPlayer server)) {
            return InteractionResult.SUCCESS;
        }

        ItemStack book = player.getItemInHand(hand);
        ItemStack offered = player.getOffhandItem();

        // Holding a scroll in the off hand: absorb it.
        if (offered.has(ModComponents.SPELL)) {
            BookAbsorption.Result result = BookAbsorption.absorb(markOf(book), offered);
            if (result.absorbed()) {
                // The book is written and the scroll consumed only on success, so a refusal keeps
                // both unchanged.
                book.set(ModComponents.BOOK, result.mark());
                offered.shrink(1);
            }
            // true shows the message above the hotbar rather than in chat.
            server.sendSystemMessage(Component.literal(result.message()), true);
            return InteractionResult.SUCCESS;
        }

        // Otherwise: cycle the selected spell.
        BookCasting.Result selection = BookCasting.cycle(markOf(book));
        // Written back even when cycling cleared the selection, so the cleared state persists.
        book.set(ModComponents.BOOK, selection.mark());
        server.sendSystemMessage(Component.literal(selection.message()), false);
        return InteractionResult.SUCCESS;
    }

    private InteractionResult beginCast(Level level, Player player, InteractionHand hand) {
        if (!(player instanceof ServerPlayer server)) {
            // The client consumes the use right away; the server alone decides
            // whether the cast actually starts.
            return InteractionResult.CONSUME;
        }

        ItemStack book = player.getItemInHand(hand);
        String refusal = BookCasting.refuseCast(markOf(book));
        if (refusal != null) {
            server.sendSystemMessage(Component.literal(refusal).withStyle(ChatFormatting.DARK_GRAY), true);
            // PASS means the use does not start, so no channel animation begins for a refused
            // cast.
            return InteractionResult.PASS;
        }

        // The channel length comes from getUseDuration, which is the active spell's cast time.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        SpellDefinition spell = BookCasting.active(markOf(stack));
        // With no selection the duration is 0.
        return spell == null ? 0 : spell.castTicks();
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        SpellDefinition spell = BookCasting.active(markOf(stack));
        if (spell == null || !(level instanceof ServerLevel server)) return;

        // A dying caster stops channeling; no charge is spent.
        if (entity.isDeadOrDying()) {
            entity.stopUsingItem();
            return;
        }

        // Channeling, not firing: the ring draws in toward the caster as the cast
        // completes, so the moment of release is readable from the outside.
        int elapsed = spell.castTicks() - remaining;
        // The guard avoids dividing by zero for instant spells. With castTicks 40 and remaining
        // 30, elapsed is 10, giving progress 0.25, radius 0.7625 and count 3.
        float progress = spell.castTicks() <= 0 ? 1.0f : (float) elapsed / spell.castTicks();
        double radius = 0.9 - 0.55 * progress;
        int count = 2 + Math.round(4 * progress);
        server.sendParticles(ParticleTypes.ENCHANT,
                entity.getX(), entity.getY() + 1.1, entity.getZ(),
                count, radius, 0.35, radius, 0.02);
        // A chime every 5 ticks, rising from pitch 0.7 at the start to 1.5 at completion.
        if (elapsed % 5 == 0) {
            server.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.35f, 0.7f + 0.8f * progress);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        SpellDefinition spell = BookCasting.active(markOf(stack));
        // The client returns the stack untouched, and only the server spends charges.
        if (spell == null || !(level instanceof ServerLevel server) || !(entity instanceof ServerPlayer caster)) {
            return stack;
        }
        if (entity.isDeadOrDying()) {
            return stack;
        }

        // Re-check at the moment of completion: the book may have changed during
        // a long cast.
        String refusal = BookCasting.refuseCast(markOf(stack));
        if (refusal != null) {
            caster.sendSystemMessage(Component.literal(refusal).withStyle(ChatFormatting.DARK_GRAY), true);
            return stack;
        }

        // For example, a Codex casts at power 1.40.
        float power = markOf(stack).resolveTier().powerMultiplier();
        boolean worked = BookCasting.performCast(server, caster, stack, spell, power);
        if (!worked) {
            return stack; // charge retained
        }

        // The charge is spent only after performCast reports success, and from the same active
        // selection that was cast.
        BookCasting.Result spent = BookCasting.spendOne(markOf(stack));
        stack.set(ModComponents.BOOK, spent.mark());
        if (!spent.message().isEmpty()) {
            caster.sendSystemMessage(Component.literal(spent.message()).withStyle(ChatFormatting.DARK_GRAY), false);
        }
        return stack;
    }

    /** Releasing early cancels the cast; nothing was spent, so nothing is lost. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        // Returning false and changing nothing means an early release keeps the charge and records
        // no recovery.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
        BookMark mark = markOf(stack);
        BookTier tier = mark.resolveTier();
        adder.accept(Component.literal(tier.displayName()).withStyle(ChatFormatting.GOLD));
        adder.accept(Component.literal("Holds circles 1-" + tier.maxCircle()).withStyle(ChatFormatting.GRAY));
        adder.accept(Component.literal("Charges: " + mark.totalCharges() + "/" + tier.maxCharges())
                .withStyle(ChatFormatting.GRAY));
        for (Map.Entry<SpellDefinition, Integer> entry : BookAbsorption.sortedCharges(mark)) {
            adder.accept(Component.literal("  " + entry.getKey().displayName() + " x" + entry.getValue())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // Armour is truncated to an int. Mining 0.05 shows as "5%". Attack appears only when above
        // 0, e.g. "+0.5" or "+1".
        adder.accept(Component.literal("Carried: +" + (int) tier.bonusArmor() + " armour, +"
                        + Math.round(tier.bonusMiningSpeed() * 100)
                        + "% mining"
                        + (tier.bonusAttackDamage() > 0
                        ? ", +" + trim(tier.bonusAttackDamage()) + " attack" : ""))
                .withStyle(ChatFormatting.DARK_GREEN));
        if (!mark.inscriber().isEmpty()) {
            adder.accept(Component.literal("Inscribed by " + mark.inscriber()).withStyle(ChatFormatting.DARK_GRAY));
        }
        // State plainly what the book survives, and the one case it does not.
        Tooltips.add(adder,
                "Kept on death and returned to you when you rise. Not if it is stowed inside another container.",
                ChatFormatting.DARK_PURPLE);
    }
}
