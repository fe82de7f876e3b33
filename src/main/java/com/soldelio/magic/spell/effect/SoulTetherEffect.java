package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.tether.SoulTether;
import com.soldelio.magic.tether.TetherData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * Soul Tether: anchor your soul at this spot for a power-scaled time (thirty
 * minutes at base). Setting a new tether replaces the old one, and you are
 * told so.
 */
public class SoulTetherEffect implements SpellEffect {

    /**
     * SoulTether.BASE_DURATION_TICKS is the base, and the same power scales it.
     */
    public static int durationTicks(float power) {
        return SpellPower.scaleDuration(SoulTether.BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // Returns the tether this one replaced, or null if the caster had none.
        TetherData.Tether displaced = SoulTether.tether(level, caster, power);
        // A replaced tether is announced so the caster knows the old anchor is gone.
        if (displaced != null) {
            caster.sendSystemMessage(Component.literal(
                    "The older tether lets go. You are anchored here now.").withStyle(ChatFormatting.GRAY));
        }
        // Integer division drops partial minutes: 36000 ticks shows 30, and 35999 shows 29. This
        // assumes 20 ticks per second.
        caster.sendSystemMessage(Component.literal("Your soul is tethered to this place for "
                + (durationTicks(power) / 20 / 60) + " minutes.").withStyle(ChatFormatting.LIGHT_PURPLE));
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                caster.getX(), caster.getY() + 1.0, caster.getZ(), 50, 0.4, 0.9, 0.4, 0.02);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0F, 0.7F);
        // This cast always reports success once tether returns.
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Your soul will not settle here.";
    }
}
