package com.soldelio.magic.spell;

import com.soldelio.magic.item.SpellScrollItem;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Casting flow: interruption on damage, and completion of a cast.
 *
 * <p>Taking damage while channelling an interruptible spell breaks the concentration; the scroll is
 * not consumed.
 */
public final class SpellCasting {

    /** Power of the standard cast. */
    public static final float BASELINE_POWER = 1.0f;

    private SpellCasting() {
    }

    public static void register() {
        // Every damage event is passed on; the amount, source and blocked flag are all ignored.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, dealt, taken, blocked) -> onDamaged(entity));
    }

    private static void onDamaged(LivingEntity entity) {
        // Only a player who is mid-use can be interrupted; other entities and idle players are
        // skipped.
        if (entity instanceof Player player && player.isUsingItem()) {
            ItemStack using = player.getUseItem();
            // A null spell means the item in use is not a spell scroll, so nothing happens.
            SpellDefinition spell = SpellScrollItem.spellOf(using);
            // Non-interruptible spells keep channelling through damage.
            if (spell != null && spell.interruptible()) {
                interrupt(player, spell);
            }
        }
    }

    /** Stops the player's channelling and tells them the casting was broken. */
    public static void interrupt(Player player, SpellDefinition spell) {
        // Ending the use cancels the channel before it can complete.
        player.stopUsingItem();
        player.sendSystemMessage(Component.literal("Your casting of " + spell.displayName() + " was interrupted.")
                .withStyle(ChatFormatting.RED));
        // Sound plays only on the server. A null player means everyone nearby hears it, the caster
        // included.
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS,
                    0.7f, 1.4f);
        }
    }

    /**
     * Fires {@code spell} once its concentration has finished. Refused while the caster is still
     * recovering; on a fizzle the scroll is kept. On success the scroll is consumed (except in
     * creative) and the caster's recovery starts.
     *
     * @return whether the spell was cast
     */
    public static boolean completeCast(ServerLevel level, ServerPlayer caster, ItemStack scroll, SpellDefinition spell,
                                       float power) {
        // Recovery is checked before the effect runs, so a refused cast neither fires, consumes
        // the scroll nor restarts recovery.
        if (CastRecovery.refuse(caster, level.getGameTime())) {
            // The remaining time is positive here, because refuse just returned true for the same
            // tick.
            caster.sendSystemMessage(Component.literal("Still settling: " + CastRecovery.describe(
                    CastRecovery.remainingFor(caster, level.getGameTime())) + " to go.").withStyle(ChatFormatting.GRAY));
            return false;
        }
        // The effect runs before anything is spent. A fizzle returns before the scroll shrinks and
        // before recovery is recorded.
        boolean worked = spell.effect().cast(level, caster, scroll, power);
        if (!worked) {
            String custom = spell.effect().fizzleMessage();
            caster.sendSystemMessage(Component.literal(custom != null ? custom
                    : "The " + spell.displayName() + " finds no purchase.").withStyle(ChatFormatting.GRAY));
            return false;
        }
        level.playSound(null, caster.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS,
                0.8f, 1.1f);
        // 24 enchant particles at roughly chest height around the caster.
        level.sendParticles(ParticleTypes.ENCHANT, caster.getX(), caster.getY() + 1.2, caster.getZ(), 24,
                0.4, 0.5, 0.4, 0.05);
        // Creative-mode casters keep the scroll.
        if (!caster.getAbilities().instabuild) {
            scroll.shrink(1);
        }
        // Recovery starts only after a successful cast. A 90-tick channel blocks the next cast for
        // 90 ticks.
        CastRecovery.record(caster, level.getGameTime(), spell.castTicks());
        return true;
    }
}
