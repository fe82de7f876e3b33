package com.soldelio.magic.spell;

import com.soldelio.magic.summon.SummonTag;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Engine mechanic: ownership — which creatures belong to a caster.
 */
public final class SpellOwnership {

    private SpellOwnership() {
    }

    /** Does {@code candidate} belong to {@code caster}? True for a tamed animal the caster owns,
     *  and for a creature {@link SummonTag} records as the caster's. */
    public static boolean belongsTo(Player caster, LivingEntity candidate) {
        // A tamed animal the caster owns is accepted before the summon record is consulted.
        if (candidate instanceof TamableAnimal tamed && tamed.isOwnedBy(caster)) {
            return true;
        }
        return SummonTag.isOwner(candidate, caster);
    }
}
