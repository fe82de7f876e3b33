package com.soldelio.magic.inventory;

import com.soldelio.magic.spell.SpellDefinition;

/**
 * The XP gate for inscribing a spell: no inscription until the player stands at
 * the required level, and the cost is taken only after the requirement itself
 * is met. Default-level spells ({@code 0 / 0}) pass free.
 *
 * <p>A player in creative mode is never gated and is never charged.
 */
public final class InscriptionGate {

    /**
     * Result of a gate decision: whether the inscription is allowed, and how many
     * whole XP levels were charged (zero when free, creative, or denied).
     */
    public record Outcome(boolean allowed, int levelsDeducted) {
    }

    private InscriptionGate() {
    }

    /** True when the player meets the spell's XP-level requirement (or bypasses). */
    public static boolean meetsRequirement(XpHolder xp, SpellDefinition spell) {
        return meetsRequirement(xp, spell.xpLevelRequirement());
    }

    /**
     * Raw-count form of {@link #meetsRequirement(XpHolder, SpellDefinition)}.
     * Levels are whole integers, so a positive requirement can never be met by the
     * fractional remainder of a partly filled bar.
     */
    public static boolean meetsRequirement(XpHolder xp, int requiredXpLevel) {
        // The same test charge applies, so a check just before charging agrees with it.
        return xp.creative() || xp.level() >= requiredXpLevel;
    }

    /**
     * Checks the requirement and, on success, deducts the XP levels exactly once.
     * A denied attempt deducts nothing; a creative player bypasses and is not
     * charged. Default-level spells pass free without deducting anything.
     *
     * @return the outcome (allowed flag plus the whole-level amount charged)
     */
    public static Outcome charge(XpHolder xp, SpellDefinition spell) {
        return charge(xp, spell.xpLevelRequirement(), spell.xpLevelCost());
    }

    /** Raw-count form of {@link #charge(XpHolder, SpellDefinition)}. */
    public static Outcome charge(XpHolder xp, int requiredXpLevel, int xpLevelCost) {
        if (xp.creative()) {
            // Creative is tested first, so it passes even below the requirement and pays nothing.
            return new Outcome(true, 0);
        }
        if (xp.level() < requiredXpLevel) {
            // Denied before any deduction, so a failed attempt leaves the level untouched.
            return new Outcome(false, 0);
        }
        // Deduct only after the requirement passed.
        if (xpLevelCost > 0) {
            xp.addLevels(-xpLevelCost);
        }
        // Reports the cost as passed: requirement 10, cost 3, at level 12 asks to drop to 9 and
        // reports 3.
        return new Outcome(true, xpLevelCost);
    }
}
