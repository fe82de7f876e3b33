package com.soldelio.magic.item;

import com.soldelio.magic.mark.BindingPause;
import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.mark.RecallBinding;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.spell.SpellCasting;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.SpellMark;
import com.soldelio.magic.spell.Spells;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A SPELL SCROLL — the item kind that carries a spell. Identity is the
 * {@code SpellMark} component.
 *
 * <p>Use charges it for the spell's cast time; the spell completes in
 * {@link #finishUsingItem} on the server.</p>
 */
public class SpellScrollItem extends Item {

    /** Custom-model-data index used to select scroll art per circle. */
    public static final int CIRCLE_MODEL_INDEX = 0;

    public SpellScrollItem(Item.Properties props) {
        super(props);
    }

    // ── spell identity ───────────────────────────────────────────────────────

    /**
     * The spell a scroll stack carries, or {@code null} if it has no mark or its mark does
     * not answer to a known spell. Callers must tolerate {@code null}.
     */
    public static SpellDefinition spellOf(ItemStack stack) {
        SpellMark mark = stack.get(ModComponents.SPELL);
        return mark == null ? null : Spells.get(mark.spell());
    }

    /** The {@code custom_model_data} string for a circle; selectors switch on this. */
    public static String circleModelKey(int circle) {
        // For example, circle 3 gives "circle_3".
        return "circle_" + circle;
    }

    /**
     * A scroll stack for a spell, marked, tinted and given its circle's model key.
     */
    public static ItemStack of(Item scrollItem, SpellDefinition spell, int count) {
        ItemStack stack = new ItemStack(scrollItem, count);
        stack.set(ModComponents.SPELL, SpellMark.of(spell.id()));
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(spell.tint()));
        // The key is the only string entry, so it sits at CIRCLE_MODEL_INDEX (0), where the model
        // selectors read it.
        stack.set(DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(List.of(), List.of(), List.of(circleModelKey(spell.circle())), List.of()));
        return stack;
    }

    // ── display ──────────────────────────────────────────────────────────────

    @Override
    public Component getName(ItemStack stack) {
        SpellDefinition spell = spellOf(stack);
        // An unknown spell still shows its raw id, so a scroll whose spell is gone stays
        // identifiable. Only a scroll with no mark reads "Uninscribed".
        if (spell == null) {
            SpellMark mark = stack.get(ModComponents.SPELL);
            String what = mark == null ? "Uninscribed" : mark.spell().toString();
            return Component.literal("Spell Scroll (" + what + ")").withStyle(ChatFormatting.DARK_GRAY);
        }
        return Component.literal("Scroll of " + spell.displayName());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> adder, TooltipFlag flag) {
        SpellDefinition spell = spellOf(stack);
        if (spell == null) {
            adder.accept(Component.literal("This scroll bears no spell it recognises.")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        adder.accept(Component.literal("Circle " + spell.circle()).withStyle(ChatFormatting.GOLD));
        Tooltips.add(adder, spell.description(), ChatFormatting.GRAY);

        // spellOf discards the mark, so it is read again here. Position and dimension are checked
        // separately below, so either line can be left out alone.
        SpellMark mark = stack.get(ModComponents.SPELL);
        // A recall scroll bound to a mark says where it points.
        if (mark != null && RecallBinding.isBound(mark, spell.id())) {
            BlockPos at = RecallBinding.position(mark, spell.id());
            ResourceKey<Level> dim = RecallBinding.dimension(mark, spell.id());
            if (at != null) {
                adder.accept(Component.literal("Bound to " + at.getX() + ", " + at.getY()
                        + ", " + at.getZ()).withStyle(ChatFormatting.AQUA));
            }
            if (dim != null) {
                Tooltips.add(adder, "in " + dim.identifier(), ChatFormatting.DARK_AQUA);
            }
        }

        // This lists "count name" pairs joined by ", ", for example "2 Brimstone, 1 Nitre", in the
        // map's iteration order.
        StringBuilder reagents = new StringBuilder();
        for (Map.Entry<Item, Integer> e : spell.reagentCounts().entrySet()) {
            if (!reagents.isEmpty()) reagents.append(", ");
            reagents.append(e.getValue()).append(' ').append(e.getKey().getName(new ItemStack(e.getKey())).getString());
        }
        Tooltips.add(adder, "Inscribed with: " + reagents, ChatFormatting.DARK_GRAY);
        // When the spell has no catalysts, the whole line is left out rather than shown empty.
        if (!spell.catalysts().isEmpty()) {
            StringBuilder catalysts = new StringBuilder();
            for (Map.Entry<Item, Integer> e : spell.catalystCounts().entrySet()) {
                if (!catalysts.isEmpty()) catalysts.append(", ");
                catalysts.append(e.getValue()).append(' ').append(e.getKey().getName(new ItemStack(e.getKey())).getString());
            }
            Tooltips.add(adder, "Catalyst slots: " + catalysts, ChatFormatting.DARK_GRAY);
        }
        // This uses 20 ticks per second, so 30 ticks shows "1.5s cast" and 40 ticks shows "2.0s
        // cast".
        adder.accept(Component.literal(((spell.castTicks() / 20.0f) + "s cast")
                + (spell.interruptible() ? ", interruptible" : "")).withStyle(ChatFormatting.DARK_GRAY));
    }

    // ── binding on use ───────────────────────────────────────────────────────

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack held = context.getItemInHand();
        SpellDefinition spell = spellOf(held);
        // The scroll binds by USING it on a marked block. A scroll with no spell, a spell
        // that does not bind, no player, or no mark to bind to passes through — it can be
        // used on ordinary blocks as a normal item.
        if (spell == null || !Spells.bindsToMarks(spell) || player == null) {
            return InteractionResult.PASS;
        }
        SpellMark mark = held.get(ModComponents.SPELL);
        if (mark == null) return InteractionResult.PASS;
        // A bound scroll passes, so using it on another sigil never overwrites its binding.
        if (RecallBinding.isBound(mark, spell.id())) return InteractionResult.PASS;
        // The mark lookup and the binding happen only on the server. The client always passes.
        if (level instanceof ServerLevel server) {
            BlockPos pos = context.getClickedPos();
            // Bind only to a marked block — a sigil to point back at.
            MarkData data = server.getDataStorage().computeIfAbsent(MarkData.TYPE);
            if (!data.contains(pos)) {
                player.sendSystemMessage(Component.literal("This block bears no sigil. Cast Mark on it first.")
                        .withStyle(ChatFormatting.GRAY));
                return InteractionResult.PASS;
            }
            // No binding while the sigil is still settling. Settling is a mark's
            // property, so this is keyed on the block, not the scroll.
            Identifier here = server.dimension().identifier();
            if (BindingPause.settling(here, pos, server.getGameTime())) {
                player.sendSystemMessage(Component.literal("The sigil is still settling. Give it a moment.")
                        .withStyle(ChatFormatting.GRAY));
                return InteractionResult.PASS;
            }

            SpellMark bound = RecallBinding.bind(mark, spell.id(), server, pos);
            // A lone scroll is changed in place. From a larger stack one copy is split off, and
            // the rest keep their unbound mark. Because their components now differ, the two no
            // longer stack together.
            if (held.getCount() == 1) {
                held.set(ModComponents.SPELL, bound);
            } else {
                // The copy is taken before shrink, so it carries the original components.
                ItemStack one = held.copyWithCount(1);
                one.set(ModComponents.SPELL, bound);
                held.shrink(1);
                if (!player.getInventory().add(one)) {
                    // The bound scroll does not fit, so drop what is left of it at the
                    // player's feet rather than deleting it.
                    if (!one.isEmpty()) {
                        ItemEntity dropped = player.createItemStackToDrop(one, false, false);
                        if (dropped != null) player.level().addFreshEntity(dropped);
                    }
                }
            }
            // The pause is recorded only after a successful bind, keyed by dimension and block
            // position.
            BindingPause.record(here, pos, server.getGameTime());
            player.sendSystemMessage(Component.literal("One scroll binds to "
                    + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ".").withStyle(ChatFormatting.LIGHT_PURPLE));
            server.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 1.4f);
            // The +0.5 offsets centre the burst on the block, and +1.1 puts it just above the top
            // face.
            server.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 30, 0.4, 0.3, 0.4, 0.1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    // ── casting ──────────────────────────────────────────────────────────────

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        SpellDefinition spell = spellOf(held);
        // An inert scroll (no spell, or a spell that no longer exists) does not begin a cast
        // — it cannot, and doing so would strand the caster mid-animation with nothing to
        // complete. It tells the player so and fails.
        if (spell == null) {
            if (!level.isClientSide()) {
                player.sendSystemMessage(Component.literal("Nothing on this scroll answers.")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            // FAIL returns without startUsingItem, so onUseTick and finishUsingItem never run for
            // an inert scroll.
            return InteractionResult.FAIL;
        }
        // begin the use; the spell is cast when it completes (finishUsingItem)
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW; // the draw pose reads as "channelling"
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // the use lasts exactly the spell's cast time
        SpellDefinition spell = spellOf(stack);
        // A zero duration leaves an inert scroll with nothing to channel.
        return spell == null ? 0 : spell.castTicks();
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        SpellDefinition spell = spellOf(stack);
        // An inert scroll cannot be in use (`use` refuses), but guard anyway rather than
        // dereference a null spell.
        if (spell == null) return;
        // Effects are sent from the server only. The client returns here.
        if (!(level instanceof ServerLevel server)) return;
        // live-cancel: a dying caster stops the cast here
        if (entity.isDeadOrDying()) {
            // Stopping the use here means finishUsingItem is not reached, so no cast completes.
            entity.stopUsingItem();
            return;
        }
        // convergence particles: the ring tightens/quickens as the cast nears completion
        int elapsed = spell.castTicks() - remainingTicks;
        // t is progress from 0 to 1, and a zero cast time counts as complete instead of dividing
        // by zero. For example, with a cast time of 40 and 30 ticks remaining, elapsed is 10, t is
        // 0.25, the radius is 0.7625 and pcount is 3. At t = 1 the radius is 0.35 and pcount is 6.
        float t = spell.castTicks() <= 0 ? 1f : (float) elapsed / spell.castTicks();
        double radius = 0.9 - 0.55 * t;
        int pcount = 2 + Math.round(4 * t);
        server.sendParticles(ParticleTypes.ENCHANT,
                entity.getX(), entity.getY() + 1.1, entity.getZ(), pcount, radius, 0.35, radius, 0.02);
        // The chime sounds every 5 elapsed ticks, and its pitch rises from 0.7 to 1.5 across the
        // cast.
        if (elapsed % 5 == 0) {
            server.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.35f, 0.7f + 0.8f * t);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        SpellDefinition spell = spellOf(stack);
        // The stack is returned unchanged; nothing in this method consumes the scroll.
        if (spell == null || !(level instanceof ServerLevel server)) return stack;
        // Only a server player casts. Any other living entity that finishes the use gets no spell.
        if (entity instanceof ServerPlayer caster) {
            if (entity.isDeadOrDying()) return stack; // a dying caster casts nothing
            SpellCasting.completeCast(server, caster, stack, spell, SpellCasting.BASELINE_POWER);
        }
        return stack;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        // Letting go before the cast time elapses does nothing, because the spell completes only
        // in finishUsingItem.
        return false;
    }
}
