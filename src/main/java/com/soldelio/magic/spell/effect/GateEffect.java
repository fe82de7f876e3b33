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
import com.soldelio.magic.spell.Spells;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class GateEffect implements SpellEffect {
    /**
     * The reason for the latest refusal, read by fizzleMessage. One instance serves every cast, so
     * this holds the last failure.
     */
    private String lastFizzle = "The gate finds nowhere to open onto.";

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        SpellMark mark = scroll.get(ModComponents.SPELL);
        // Without a spell component the previous message is left unchanged.
        if (mark == null) return false;
        if (!RecallBinding.isBound(mark, Spells.gateId())) {
            lastFizzle = "The scroll is unbound. Touch it to a marked block first.";
            return false;
        }
        BlockPos bound = RecallBinding.position(mark, Spells.gateId());
        ResourceKey<Level> dimension = RecallBinding.dimension(mark, Spells.gateId());
        if (bound == null || dimension == null) {
            lastFizzle = "The scroll's binding is unreadable.";
            return false;
        }
        ServerLevel destination = level.getServer().getLevel(dimension);
        if (destination == null) {
            lastFizzle = "That place is not part of this world.";
            return false;
        }

        BlockPos nearOrigin = caster.blockPosition();
        Direction facing = caster.getDirection();
        PlacementData nearData = PlacementData.of(level);
        for (Placement existing : nearData.ofType(PlacementType.GATE)) {
            // Only an exact origin match refuses here; a gate nearby is caught instead by hasRoom
            // when its frame is in the way.
            if (existing.origin().equals(nearOrigin)) {
                lastFizzle = "A gate already stands here.";
                return false;
            }
        }
        // The gate will not open through solid blocks; refuse before anything is placed.
        if (!GateFrame.hasRoom(level, nearOrigin, facing)) {
            lastFizzle = GateFrame.FOOTPRINT_PHRASE;
            return false;
        }

        // The far side opens at the arrival spot RecallArrival picks for the bound block, not
        // necessarily at the bound block itself.
        BlockPos farOrigin = RecallArrival.arrivalFor(destination, bound);

        PlacementData farData = PlacementData.of(destination);
        boolean farOccupied = false;
        for (Placement existing : farData.ofType(PlacementType.GATE)) {
            if (existing.origin().equals(farOrigin)) farOccupied = true;
        }

        // Both sides expire together, timed by the casting level's game time.
        long expiry = level.getGameTime() + GateZone.durationTicks(power);
        BlockState frameState = GateFrame.frameState(PlacementType.GATE);

        // Near side first. If the far side has no room for its own frame, the gate still
        // opens, but one way only.
        List<Placement.Owned> nearFrame = GateFrame.build(level, nearOrigin, facing, PlacementType.GATE);
        // The near doorway leads to farOrigin even when no far frame is built.
        nearData.add(Placement.doorway(PlacementType.GATE, nearOrigin, expiry,
                caster.getGameProfile().name(), frameState, power, caster.getUUID(), farOrigin, dimension, nearFrame));
        // Judged once the near frame stands, so a far frame close by never overlaps it.
        boolean farHasRoom = !farOccupied && GateFrame.hasRoom(destination, farOrigin, facing);
        if (farHasRoom) {
            List<Placement.Owned> farFrame = GateFrame.build(destination, farOrigin, facing, PlacementType.GATE);
            farData.add(Placement.doorway(PlacementType.GATE, farOrigin, expiry,
                    caster.getGameProfile().name(), frameState, power, caster.getUUID(), nearOrigin, level.dimension(), farFrame));
            destination.sendParticles(ParticleTypes.PORTAL, farOrigin.getX() + 0.5, farOrigin.getY() + 1.0, farOrigin.getZ() + 0.5, 120, 0.5, 1.2, 0.5, 0.5);
        } else {
            caster.sendSystemMessage(Component.literal("The far side has no room to stand. The gate opens one way only.")
                    .withStyle(ChatFormatting.GRAY));
        }
        PlacementSweep.republishTotals(level);
        // When the binding is in the caster's own dimension, the totals are republished only once.
        if (destination != level) PlacementSweep.republishTotals(destination);

        level.sendParticles(ParticleTypes.PORTAL, nearOrigin.getX() + 0.5, nearOrigin.getY() + 1.0, nearOrigin.getZ() + 0.5, 120, 0.5, 1.2, 0.5, 0.5);
        level.playSound(null, nearOrigin, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 0.7f, 1.4f);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return lastFizzle;
    }
}
