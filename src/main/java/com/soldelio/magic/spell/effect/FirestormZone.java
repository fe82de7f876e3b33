package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.spell.SpellHostility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

// A Firestorm's burning area: every living thing within RADIUS of the origin, except the
// caster, is hurt and set alight.
public final class FirestormZone {
    public static final double RADIUS = 8.0;
    /**
     * Applied once per burn and multiplied by power: power 1.5 gives 6.0.
     */
    public static final float DAMAGE_PER_SECOND = 4.0f;
    public static final int IGNITE_SECONDS = 2;

    private FirestormZone() {}

    // One burn: damage scaled by power to every victim in range. Returns the victim count.
    public static int burn(ServerLevel level, Placement fire) {
        // Null when the caster is offline; victims still burn, but no hostility mark is made.
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(fire.casterId());
        float damage = DAMAGE_PER_SECOND * fire.power();
        int burnt = 0;
        for (LivingEntity victim : victimsIn(level, fire, caster)) {
            victim.hurtServer(level, level.damageSources().magic(), damage);
            victim.igniteForSeconds(IGNITE_SECONDS);
            // The burn counts as a hostile act by the caster.
            if (caster != null) SpellHostility.markHostile(level, caster, victim);
            burnt++;
        }
        BlockPos o = fire.origin();
        level.sendParticles(ParticleTypes.FLAME, o.getX() + 0.5, o.getY() + 1.0, o.getZ() + 0.5,
                60, 4.0, 1.0, 4.0, 0.02);
        return burnt;
    }

    public static List<LivingEntity> victimsIn(ServerLevel level, Placement fire, ServerPlayer caster) {
        BlockPos o = fire.origin();
        // The origin block's unit box, inflated by 8, is a 17-block cube around it.
        AABB box = new AABB(o).inflate(RADIUS);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                candidate -> isVictim(caster, candidate))) {
            // The box is square; keep only those within the round radius of the origin's centre.
            if (Math.sqrt(e.distanceToSqr(o.getX() + 0.5, o.getY() + 0.5, o.getZ() + 0.5)) > RADIUS) continue;
            out.add(e);
        }
        return out;
    }

    // Any living, non-spectator entity other than the caster.
    public static boolean isVictim(ServerPlayer caster, LivingEntity candidate) {
        // Unlike EmpyreanZone, entities the caster owns are not spared.
        return candidate != caster && candidate.isAlive() && !candidate.isSpectator();
    }
}
