// Stand-in for Minecraft: a lump of experience points; a player touching it collects it; gone after 6000 ticks.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /**
     * Spawns one orb holding the whole amount, while Minecraft's award splits larger amounts into
     * several orbs of set sizes.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) {
            discard();
            return;
        }
        for (Player player : level.players()) {
            if (player.isAlive() && !player.isSpectator() && player.distanceToSqr(this) <= 2.25) {
                player.giveExperiencePoints(value);
                discard();
                return;
            }
        }
    }
}
