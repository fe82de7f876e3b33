package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.Spells;

/**
 * Recall: a {@link TravelEffect} registered under the recall spell id.
 */
public class RecallEffect extends TravelEffect {

    public RecallEffect() {
        // Passes the recall id and false to TravelEffect, unchanged otherwise.
        super(Spells.recallId(), false);
    }
}
