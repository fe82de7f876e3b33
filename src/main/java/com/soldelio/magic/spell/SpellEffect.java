package com.soldelio.magic.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * What a cast actually DOES.
 * <p>
 * The act reports success: returning {@code false} means the working found no purchase, and
 * {@link SpellCasting#completeCast} then shows the fizzle message and does not consume the scroll.
 */
@FunctionalInterface
public interface SpellEffect {

    /**
     * @param level    the caster's world (server side)
     * @param caster   the player casting
     * @param scroll   the scroll in hand
     * @param strength the cast power; {@link SpellCasting#BASELINE_POWER} is the baseline
     * @return whether the working landed
     */
    boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float strength);

    /** The player-facing words when this act fizzles; {@code null} means the shared default line. */
    default String fizzleMessage() {
        // A null here makes completeCast show "The <displayName> finds no purchase." A false
        // result from cast also keeps the scroll and skips recovery.
        return null;
    }
}
