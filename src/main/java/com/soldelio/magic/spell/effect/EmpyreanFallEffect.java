package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.spell.SpellEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Calls five falling stars onto a place up to forty-eight paces off, one a second. The strikes
 * are {@link EmpyreanZone}'s, driven by the placement sweep; this records the working, owned by the caster
 * so that the caster and theirs are spared.
 */
public class EmpyreanFallEffect implements SpellEffect {

    public static final double RANGE = 48.0;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        return FirestormEffect.recordZone(level, caster, RANGE, PlacementType.EMPYREAN_FALL,
                EmpyreanZone.DURATION_TICKS, power);
    }

    @Override
    public String fizzleMessage() {
        return "The stars find no ground within reach to fall on.";
    }
}
