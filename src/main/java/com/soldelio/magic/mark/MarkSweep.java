package com.soldelio.magic.mark;

import com.soldelio.magic.net.MarkSync;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side periodic maintenance for marked blocks.
 *
 * For every dimension holding at least one mark:
 * <ul>
 *   <li><b>Glow</b> — every 20 ticks, enchant and end-rod particles rise
 *       from the top of each loaded mark.</li>
 *   <li><b>Hum</b> — every 40 ticks, each loaded mark rings a faint
 *       amethyst chord, silent when no player is within
 *       {@link #HUM_RADIUS} blocks.</li>
 *   <li><b>Revalidation</b> — every 40 ticks, drop marks whose block has
 *       since been swapped to something else.</li>
 * </ul>
 *
 * The effects run on a cadence rather than every tick, keeping the cost at
 * O(marks) for particles and O(marks × playersInDim) for the sound-radius
 * check per pulse.
 */
public final class MarkSweep {

    private MarkSweep() {}

    /** How often to sweep, in server ticks. 40 = 2 seconds. */
    public static final int SWEEP_INTERVAL_TICKS = 40;

    /** Enchant particles emitted per marked block per glow pulse. */
    public static final int GLOW_PARTICLES = 12;

    /** Cadence of the particle glow, in server ticks. 20 = 1 second. */
    public static final int GLOW_INTERVAL_TICKS = 20;

    /** Players within this many blocks hear the votive hum at a mark. */
    public static final double HUM_RADIUS = 8.0;

    /** Cadence of the votive hum, in server ticks. 40 = 2 seconds. */
    public static final int HUM_INTERVAL_TICKS = 40;

    public static void register() {
        // Runs once per level each server tick, after that level has ticked.
        ServerTickEvents.END_LEVEL_TICK.register(MarkSweep::tick);
    }

    public static void tick(ServerLevel level) {
        // Creates empty data for a level that has none, so every level ends up with a store.
        MarkData data = level.getDataStorage().computeIfAbsent(MarkData.TYPE);
        if (data.count() == 0) {
            // No marks here: still republish so the server-wide total can
            // drop once the last mark is gone.
            republishTotal(level);
            return;
        }

        long now = level.getGameTime();
        // Cadences key off game time, so all marks in a level pulse together. Example: tick 80
        // runs glow, hum and sweep; tick 100 runs only glow.
        if (now % GLOW_INTERVAL_TICKS == 0) {
            emitGlow(level, data);
        }
        if (now % HUM_INTERVAL_TICKS == 0) {
            emitHum(level, data);
        }
        // The sweep runs after the effects, so a mark dropped this tick may still have glowed or
        // hummed once.
        if (now % SWEEP_INTERVAL_TICKS != 0) return;
        sweepOnce(level, data);
    }

    /** Run one validation pass against {@code level}'s resolved mark data.
     *  Separated from {@link #tick} so tests can drive it directly. */
    public static List<BlockPos> sweepOnce(ServerLevel level, MarkData data) {
        // Republishes even when nothing was dropped, which also lets the total fall after unmarks.
        List<BlockPos> cleaned = data.validate(level);
        republishTotal(level);
        return cleaned;
    }

    /**
     * Emit a quiet vanilla-particle glow at the top face of every loaded
     * marked block in {@code data}, so builders can find their marks at a
     * glance. Returns how many marks glowed.
     */
    public static int emitGlow(ServerLevel level, MarkData data) {
        int emitted = 0;
        for (MarkData.Entry e : data.entriesView()) {
            if (!level.isLoaded(e.pos())) continue;
            double x = e.pos().getX() + 0.5;
            // Just above the top face, so particles start outside the block.
            double y = e.pos().getY() + 1.05;
            double z = e.pos().getZ() + 0.5;
            // Enchant motes rise like sigils; a sparse end-rod pulse adds
            // a white-star tail.
            level.sendParticles(ParticleTypes.ENCHANT, x, y, z, GLOW_PARTICLES,
                    0.35, 0.45, 0.35, 0.02);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 2,
                    0.15, 0.05, 0.15, 0.015);
            emitted++;
        }
        return emitted;
    }

    /**
     * Play a faint votive chord — the amethyst resonator's ring — for
     * every loaded marked block with a player within {@link #HUM_RADIUS}
     * blocks of it. Returns how many marks sounded.
     */
    public static int emitHum(ServerLevel level, MarkData data) {
        int sounded = 0;
        for (MarkData.Entry e : data.entriesView()) {
            if (!level.isLoaded(e.pos())) continue;
            // Compared as squares to skip a square root: 8 blocks is 64.
            double radiusSqr = HUM_RADIUS * HUM_RADIUS;
            boolean somebodyNear = false;
            for (Player p : level.players()) {
                // Distance is measured to the block's centre, not its corner.
                if (p.distanceToSqr(e.pos().getX() + 0.5,
                        e.pos().getY() + 0.5,
                        e.pos().getZ() + 0.5) <= radiusSqr) {
                    somebodyNear = true;
                    break;
                }
            }
            if (!somebodyNear) continue;
            // No source player, so every player in range hears it. Quiet volume and low pitch.
            level.playSound(null, e.pos(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.BLOCKS, 0.35f, 0.55f);
            sounded++;
        }
        return sounded;
    }

    /** Sum marks across every dimension and publish to
     *  {@link MarkData#anyMarksExist()} so the gate's empty-data fast path stays correct,
     *  then let every level broadcast its marks if they changed. */
    public static void republishTotal(ServerLevel level) {
        int total = 0;
        // Sums every level, including ones created empty by computeIfAbsent here.
        for (ServerLevel each : level.getServer().getAllLevels()) {
            total += each.getDataStorage().computeIfAbsent(MarkData.TYPE).count();
        }
        // The total is published before the broadcasts; this is where it can drop back to zero.
        MarkData.publishTotal(total);
        for (ServerLevel each : level.getServer().getAllLevels()) {
            MarkSync.broadcastIfChanged(each);
        }
    }
}
