package com.soldelio.magic.spell.effect;

import com.soldelio.magic.mark.RecallArrival;
import com.soldelio.magic.mark.RecallBinding;
import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellMark;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.Spells;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * <b>Waygate.</b> A bound waygate scroll opens a way between the caster's position and the bound place.
 * Unbound, it fizzles with instructions.
 *
 * <p>Two doorways are made together: the near one at the caster's feet, the far one at the bound place's
 * arrival point. Each records the other end as its partner.
 *
 * <p>Refusals, in order: unbound, unreadable binding, unknown dimension, either end already occupied, either
 * end without room for the frame.
 */
public class WaygateEffect implements SpellEffect {

    /** Lifetime of the doorways at power 1.0. */
    public static final int BASE_DURATION_TICKS = 36000;

    /**
     * The reason for the most recent refusal, which fizzleMessage returns. Each refusal below sets
     * it before returning false.
     */
    private String lastFizzle = "The way will not open.";

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        SpellMark mark = scroll.get(ModComponents.SPELL);
        // A scroll without the SPELL component fizzles with whatever message this field last held.
        if (mark == null) {
            return false; // defensive
        }
        if (!RecallBinding.isBound(mark, Spells.waygateId())) {
            lastFizzle = "The scroll is unbound. Touch it to a marked block first.";
            return false;
        }
        BlockPos bound = RecallBinding.position(mark, Spells.waygateId());
        ResourceKey<Level> dimension = RecallBinding.dimension(mark, Spells.waygateId());
        // Both halves of the binding are needed. If either is missing, the stored binding cannot
        // be used.
        if (bound == null || dimension == null) {
            lastFizzle = "The scroll's binding is unreadable.";
            return false;
        }
        ServerLevel destination = level.getServer().getLevel(dimension);
        // getLevel gives null for a dimension key this server does not have.
        if (destination == null) {
            lastFizzle = "That place is not part of this world.";
            return false;
        }

        // The near doorway stands at the caster's block position and faces the caster's horizontal
        // direction. The far doorway reuses that facing.
        BlockPos nearOrigin = caster.blockPosition();
        Direction facing = caster.getDirection();
        // The far origin is the arrival point for the bound position, not the bound block itself.
        BlockPos farOrigin = RecallArrival.arrivalFor(destination, bound);

        PlacementData nearData = PlacementData.of(level);
        PlacementData farData = PlacementData.of(destination);
        // Occupancy is checked before anything is built, so a refusal here leaves both dimensions
        // untouched.
        if (occupied(nearData, nearOrigin) || occupied(farData, farOrigin)) {
            lastFizzle = "A doorway already stands at one end of that way.";
            return false;
        }

        // BOTH ends must have room to stand -- a way with a missing half is worse than no way.
        if (!GateFrame.hasRoom(level, nearOrigin, facing)) {
            lastFizzle = "There is no room here for a way to stand. A doorway needs a clear space three wide and three tall, one block deep, across the way you face: 5 blocks for the frame and 2 to stand in. Air or water only -- it will not cut through stone.";
            return false;
        }
        if (!GateFrame.hasRoom(destination, farOrigin, facing)) {
            lastFizzle = "The far side has no room to stand. Clear it, and cast again. A doorway needs a clear space three wide and three tall, one block deep, across the way you face: 5 blocks for the frame and 2 to stand in. Air or water only -- it will not cut through stone.";
            return false;
        }

        // Build both frames facing the same way; each doorway records the other end as its partner.
        BlockState frameState = GateFrame.frameState(PlacementType.WAYGATE);
        String who = caster.getGameProfile().name();
        long expiry = level.getGameTime() + SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
        // Both frames are built only after every check has passed, near first, then far. The owned
        // positions each build returns go into that end's placement.
        List<Placement.Owned> nearFrame = GateFrame.build(level, nearOrigin, facing, PlacementType.WAYGATE);
        List<Placement.Owned> farFrame = GateFrame.build(destination, farOrigin, facing, PlacementType.WAYGATE);

        // Each doorway names the other end as its partner. The near one points to farOrigin in the
        // bound dimension, the far one to nearOrigin in the caster's dimension. Both share one
        // expiry, so they lapse together.
        nearData.add(Placement.doorway(PlacementType.WAYGATE, nearOrigin,
                expiry, who, frameState, power, caster.getUUID(), farOrigin, dimension, nearFrame));
        farData.add(Placement.doorway(PlacementType.WAYGATE, farOrigin,
                expiry, who, frameState, power, caster.getUUID(), nearOrigin, level.dimension(), farFrame));
        PlacementSweep.republishTotals(level);
        // When both ends lie in the same dimension, one republish covers both.
        if (destination != level) {
            PlacementSweep.republishTotals(destination);
        }

        level.sendParticles(ParticleTypes.PORTAL, nearOrigin.getX() + 0.5, nearOrigin.getY() + 1.0,
                nearOrigin.getZ() + 0.5, 160, 0.5, 1.2, 0.5, 0.5);
        destination.sendParticles(ParticleTypes.PORTAL, farOrigin.getX() + 0.5, farOrigin.getY() + 1.0,
                farOrigin.getZ() + 0.5, 160, 0.5, 1.2, 0.5, 0.5);
        level.sendParticles(ParticleTypes.END_ROD, nearOrigin.getX() + 0.5, nearOrigin.getY() + 1.0,
                nearOrigin.getZ() + 0.5, 60, 0.4, 1.0, 0.4, 0.05);
        level.playSound(null, nearOrigin, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0f, 0.8f);
        return true;
    }

    /** True when a doorway standing at this origin already exists in this dimension. */
    private static boolean occupied(PlacementData data, BlockPos origin) {
        // Every doorway kind counts, not just waygates. Only an exact origin match counts as
        // occupied.
        for (PlacementType kind : GateZone.DOORWAY_KINDS) {
            for (Placement existing : data.ofType(kind)) {
                if (existing.origin().equals(origin)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String fizzleMessage() {
        return lastFizzle;
    }
}
