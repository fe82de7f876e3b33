// Stand-in for Minecraft: a server explosion that breaks every block within its radius whose resistance,
// as its damage calculator reports it, is below ten times the power left at that distance (radius - distance).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final Entity source;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final boolean breaksBlocks;

    public ServerExplosion(ServerLevel level, Entity source, ExplosionDamageCalculator calculator, Vec3 center,
                           float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.calculator = calculator;
        this.center = center;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    @Override
    public Vec3 center() {
        return center;
    }

    @Override
    public float radius() {
        return radius;
    }

    @Override
    public Entity getDirectSourceEntity() {
        return source;
    }

    /** The positions that would break, nearest first. */
    public List<BlockPos> affectedBlocks() {
        List<BlockPos> out = new ArrayList<>();
        if (!breaksBlocks) return out;
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.floor(center.x), cy = (int) Math.floor(center.y), cz = (int) Math.floor(center.z);
        for (int x = cx - r; x <= cx + r; x++) {
            for (int y = cy - r; y <= cy + r; y++) {
                for (int z = cz - r; z <= cz + r; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    double distance = Vec3.atCenterOf(pos).distanceTo(center);
                    if (distance > radius) continue;
                    BlockState state = level.getBlockState(pos);
                    Optional<Float> resistance = calculator.getBlockExplosionResistance(this, level, pos, state,
                            level.getFluidState(pos));
                    // Minecraft casts rays with random starting power instead, so the same blast
                    // can break different blocks; this stub's result is fixed.
                    float power = (float) ((radius - distance) * 10.0);
                    if (resistance.isPresent() && resistance.get() < power
                            && calculator.shouldBlockExplode(this, level, pos, state, power)) {
                        out.add(pos);
                    }
                }
            }
        }
        out.sort((a, b) -> Double.compare(Vec3.atCenterOf(a).distanceToSqr(center),
                Vec3.atCenterOf(b).distanceToSqr(center)));
        return out;
    }

    /** Breaks the affected blocks, dropping their loot. */
    public void explode() {
        // Only blocks break here; Minecraft's explosion also hurts and pushes entities and may
        // start fires.
        for (BlockPos pos : affectedBlocks()) {
            level.destroyBlock(pos, true, source);
        }
    }
}
