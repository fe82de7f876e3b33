package com.soldelio.magic.spell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;

/**
 * Engine mechanic: "currently hostile". An {@link Enemy} is hostile by definition; a
 * {@link NeutralMob} is hostile exactly while it is angry.
 */
public final class SpellHostiles {

    private SpellHostiles() {
    }

    /** Is {@code candidate} currently hostile? */
    public static boolean isCurrentlyHostile(LivingEntity candidate) {
        // Any Enemy counts, whatever its current state.
        if (candidate instanceof Enemy) {
            return true;
        }
        // A neutral mob counts only while angry; every other entity is not hostile.
        return candidate instanceof NeutralMob neutral && neutral.isAngry();
    }
}
