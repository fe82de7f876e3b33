package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.spell.SpellEffect;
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
 * Calls five falling stars onto a place up to forty-eight paces off, one a second. The strikes
 * are {@link EmpyreanZone}'s, driven by the placement sweep; this records the working, owned by the caster
 * so that the caster and theirs are spared.
 */
public class EmpyreanFallEffect implements SpellEffect {

    public static final double RANGE = 48.0;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, RANGE, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos origin = hit.getBlockPos();
        PlacementData.of(level).add(Placement.of(PlacementType.EMPYREAN_FALL, origin, List.of(),
                level.getGameTime() + EmpyreanZone.DURATION_TICKS, caster.getGameProfile().name(),
                level.getBlockState(origin), power, caster.getUUID()));
        PlacementSweep.republishTotals(level);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The stars find no ground within reach to fall on.";
    }
}
