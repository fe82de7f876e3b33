// Stand-in for Minecraft: a cow.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 10.0);
        // Minecraft's cow lacks this attribute; here it is zero.
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 0.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
