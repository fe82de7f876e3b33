/*
 * Places a sanctuary-shaped set of sanctuary stone on the face of the block the caster targets,
 * and records it as consecrated ground. The cast ray-traces from the caster and takes the cell
 * beside the struck face as the base. It asks SanctuaryEffect whether there is room and which
 * positions to fill, then sets each block and notes what it replaced. Finally it registers one
 * Placement in PlacementData and republishes the totals.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.SanctuaryZone;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellTargeting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Consecrated ground: a placement built like a sanctuary, on the face of the
 * block the caster is looking at, recorded as
 * {@link PlacementType#CONSECRATED_GROUND}.
 *
 * <p>Its radius is the one {@link SanctuaryZone} gives that placement type.
 * The placement has no expiry.
 */
public class ConsecratedGroundEffect implements SpellEffect {

    /** How far the caster can reach, in blocks. */
    public static final double RANGE = 16.0;

    /** The number of blocks placed — the same footprint as the sanctuary. */
    public static final int FOOTPRINT = SanctuaryEffect.FOOTPRINT;

    /**
     * The radius is looked up per placement type rather than stored here, so it follows whatever
     * SanctuaryZone gives CONSECRATED_GROUND.
     */
    public static double radius() {
        return SanctuaryZone.radiusOf(PlacementType.CONSECRATED_GROUND);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        BlockHitResult hit = SpellTargeting.blockTarget(
                level, caster, RANGE, ClipContext.Block.OUTLINE);
        // A miss in air or out of range gives a non-BLOCK type, and the cast fails with nothing
        // placed.
        if (hit.getType() != HitResult.Type.BLOCK) return false;

        // The base is the cell on the struck face: looking at the top of a block at y=64 gives a
        // base at y=65.
        BlockPos base = hit.getBlockPos().relative(hit.getDirection());
        if (!SanctuaryEffect.hasRoom(level, base)) return false;

        BlockState stone = ModBlocks.SANCTUARY.defaultBlockState();

        // Remember what each placed block displaced.
        List<Placement.Owned> owned = new ArrayList<>(FOOTPRINT);
        for (BlockPos p : SanctuaryEffect.positions(base)) {
            // The old state is read before setBlock, because afterwards it is overwritten.
            BlockState displaced = level.getBlockState(p);
            // A cell whose setBlock fails is skipped, so owned lists only the cells actually
            // changed.
            if (!level.setBlock(p, stone, Block.UPDATE_ALL)) continue;
            owned.add(new Placement.Owned(p.immutable(), displaced));
        }
        // If every set failed, nothing is recorded and the cast fails.
        if (owned.isEmpty()) return false;

        PlacementData.of(level).add(Placement.of(
                PlacementType.CONSECRATED_GROUND, base, owned, Long.MAX_VALUE,
                caster.getGameProfile().name(), stone, power, caster.getUUID()));
        // This runs after the add, so the published totals include this placement.
        PlacementSweep.republishTotals(level);

        level.sendParticles(ParticleTypes.END_ROD,
                base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5,
                120, 0.5, 1.2, 0.5, 0.08);
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5,
                60, 0.6, 1.0, 0.6, 0.2);
        level.playSound(null, base,
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2F, 0.6F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The ground will not take it. It needs a surface, and two clear paces above.";
    }

}
