package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.PlacementWorld;
import com.soldelio.magic.placement.ServerPlacementWorld;
import com.soldelio.magic.spell.SpellEffect;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

// Undoes every dispellable placement within RADIUS of the caster, restoring the blocks
// those placements displaced.
public class DispelEffect implements SpellEffect {
    public static final double RADIUS = 12.0;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // Nothing is read or changed in the world before the range check, so an empty result
        // leaves the level untouched.
        PlacementData data = PlacementData.of(level);
        List<Placement> targets = inRange(data, caster.position());
        // No targets means no particles or sound either.
        if (targets.isEmpty()) return false;

        PlacementWorld world = new ServerPlacementWorld(level);
        int restored = 0;
        for (Placement p : targets) restored += dispelOne(data, world, p);

        // Totals are republished once, after every target has been dispelled, not once per
        // placement.
        PlacementSweep.republishTotals(level);
        Vec3 at = caster.position();
        level.sendParticles(ParticleTypes.WITCH, at.x, at.y + 1.0, at.z, 60, 1.5, 1.0, 1.5, 0.02);
        level.playSound(null, caster.blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.9f, 0.6f);
        return restored >= 0;
    }

    /**
     * The dispellable placements within {@link #RADIUS} of {@code from}, whose origin sits
     * inside the radius or which own a block inside it.
     */
    public static List<Placement> inRange(PlacementData data, Vec3 from) {
        // Squared so the tests below need no square root; a radius of 12.0 gives 144.0.
        double r2 = RADIUS * RADIUS;
        List<Placement> out = new ArrayList<>();
        for (Placement p : data.view()) {
            if (!p.dispellable()) continue;
            if (withinRadius(p, from, r2)) out.add(p);
        }
        return out;
    }

    private static boolean withinRadius(Placement p, Vec3 from, double r2) {
        // Distances are taken from block centres. The origin is tested first, and owned blocks
        // only matter when the origin lies outside.
        if (Vec3.atCenterOf(p.origin()).distanceToSqr(from) <= r2) return true;
        for (Placement.Owned o : p.owned()) {
            if (Vec3.atCenterOf(o.pos()).distanceToSqr(from) <= r2) return true;
        }
        return false;
    }

    // Forgets the placement, then sweeps an already-expired copy of it in a scratch
    // PlacementData with a budget of 1. Whatever the sweep leaves behind is put back into
    // the real data. Returns the number of blocks restored.
    private static int dispelOne(PlacementData data, PlacementWorld world, Placement p) {
        // Forgotten first, so the real data never holds both the original and a leftover copy that
        // the scratch sweep hands back.
        data.forget(p);
        PlacementData scratch = new PlacementData();
        // Every field is copied except the expiry, which is 0, so the sweep sees the placement as
        // already due.
        scratch.add(new Placement(p.type(), p.origin(), p.owned(), 0L, p.caster(), p.dispellable(), p.expected(), p.power(), p.casterId(), p.destination(), p.destinationLevel()));
        PlacementData.SweepResult result = scratch.sweep(world, 1L);
        for (Placement leftover : scratch.view()) data.add(leftover);
        return result.blocksRestored();
    }

    public static Map<PlacementType, Integer> countByType(List<Placement> targets) {
        Map<PlacementType, Integer> counts = new EnumMap<>(PlacementType.class);
        // Only types that occur get a key; an absent type has no entry rather than 0.
        for (Placement p : targets) counts.merge(p.type(), 1, Integer::sum);
        return counts;
    }

    public static double distanceTo(Placement p, Vec3 from) {
        // The nearest of the origin and the owned blocks, by block centre; with nothing owned it
        // is just the origin distance.
        double best = Vec3.atCenterOf(p.origin()).distanceTo(from);
        for (Placement.Owned o : p.owned()) {
            best = Math.min(best, Vec3.atCenterOf(o.pos()).distanceTo(from));
        }
        return best;
    }

    /**
     * Every owned position folded into one list, in the order the targets were given.
     */
    public static List<BlockPos> positionsFor(List<Placement> targets) {
        // A position owned by two targets appears twice.
        List<BlockPos> out = new ArrayList<>();
        for (Placement p : targets) {
            for (Placement.Owned o : p.owned()) out.add(o.pos());
        }
        return out;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing woven lies within reach.";
    }
}
