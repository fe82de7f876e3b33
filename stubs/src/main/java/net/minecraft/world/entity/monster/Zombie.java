// Stand-in for Minecraft: a zombie (melee).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 20.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 3.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.23);
        // Minecraft's zombie also has follow range 35 and reinforcement chance.
        setBaseAttribute(Attributes.ARMOR, 2.0);
    }
}
