/*
 * A TravelEffect for the transvection spell id that allows crossing dimensions.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.Spells;

public class TransvectionEffect extends TravelEffect {
    public TransvectionEffect() {
        super(Spells.transvectionId(), true);
    }
}
