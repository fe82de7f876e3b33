package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Sets eight paces of ground burning for six seconds, up to twenty-four paces off. The burning
 * itself is {@link FirestormZone}'s, driven by the placement sweep; this records the working, owned by the
 * caster so that the caster is spared.
 */
public class FirestormEffect implements SpellEffect {

    public static final double RANGE = 24.0;

    /** How long the ground burns at power 1.0 -- six seconds. */
    public static final int DURATION_TICKS = 120;

    /** The burning's span, scaled by cast power. */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        return recordZone(level, caster, RANGE, PlacementType.FIRESTORM, durationTicks(power), power);
    }

    /**
     * Records a zone working of {@code type} on the block looked at within {@code range}, owned by the
     * caster and lasting {@code durationTicks}. False when no block is in reach.
     */
    static boolean recordZone(ServerLevel level, ServerPlayer caster, double range, PlacementType type,
                              long durationTicks, float power) {
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, range, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos origin = hit.getBlockPos();
        PlacementData.of(level).add(Placement.of(type, origin, List.of(),
                level.getGameTime() + durationTicks, caster.getGameProfile().name(),
                level.getBlockState(origin), power, caster.getUUID()));
        PlacementSweep.republishTotals(level);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "There is no ground within reach to set burning.";
    }
}
