/*
 * Teleports the caster to the position and dimension stored on the scroll's SPELL component under
 * this effect's spell id. cast runs a series of checks in order: the component exists, the binding
 * exists, it can be read, the dimension is allowed and the destination level exists. Each failure
 * writes a reason into lastFizzle, and fizzleMessage returns it, so fizzleMessage is meant to be
 * read after a failed cast on the same instance. On success, RecallArrival picks the landing
 * block, and portal effects play at both ends.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.mark.RecallArrival;
import com.soldelio.magic.mark.RecallBinding;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellMark;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Travel to the scroll's bound position; only cross-dimension variants may leave the current dimension. */
public class TravelEffect implements SpellEffect {

    /**
     * spellId is the key under which RecallBinding looks up this effect's binding on the scroll's
     * mark.
     */
    private final Identifier spellId;
    private final boolean crossDimension;
    /**
     * State shared between cast and fizzleMessage. It holds the last reason cast recorded,
     * starting with this default text.
     */
    private String lastFizzle = "The scroll strains toward nowhere in particular.";

    public TravelEffect(Identifier spellId, boolean crossDimension) {
        this.spellId = spellId;
        this.crossDimension = crossDimension;
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        SpellMark mark = scroll.get(ModComponents.SPELL);
        if (mark == null) return false;

        // A scroll can carry bindings for several spell ids. Only the binding under this effect's
        // id counts.
        if (!RecallBinding.isBound(mark, spellId)) {
            lastFizzle = "The scroll is unbound. Touch it to a marked block first.";
            return false;
        }

        BlockPos bound = RecallBinding.position(mark, spellId);
        ResourceKey<Level> dimension = RecallBinding.dimension(mark, spellId);
        // A binding can be present and still lack a readable position or dimension. Both are
        // needed before going on.
        if (bound == null || dimension == null) {
            lastFizzle = "The scroll's binding is unreadable.";
            return false;
        }

        // Variants that cannot cross dimensions fail whenever the bound dimension differs from the
        // caster's current one.
        if (!crossDimension && !dimension.equals(level.dimension())) {
            lastFizzle = "That place lies in another world. Only Transvection reaches it.";
            return false;
        }

        MinecraftServer server = level.getServer();
        // The server returns null for a dimension key it has no level for, and that case is caught
        // below.
        ServerLevel destination = server.getLevel(dimension);
        if (destination == null) {
            lastFizzle = "That place is not part of this world.";
            return false;
        }

        // The stored position is passed through RecallArrival, so the caster may land somewhere
        // other than the exact bound block.
        BlockPos arrival = RecallArrival.arrivalFor(destination, bound);

        // Departure effects are sent in the caster's current level before the teleport, while the
        // caster is still there.
        level.sendParticles(ParticleTypes.PORTAL,
                caster.getX(), caster.getY() + 1.0, caster.getZ(),
                60, 0.5, 1.0, 0.5, 0.4);
        level.playSound(null, caster.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.9F, 0.8F);

        // Adding 0.5 to x and z centres the caster on the arrival block. The empty relative set
        // makes the coordinates absolute, and the caster's current rotation is kept.
        boolean moved = caster.teleportTo(destination,
                arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5,
                Set.of(), caster.getYRot(), caster.getXRot(), false);
        // If the teleport is refused, the departure effects have already played, but the cast
        // still reports failure.
        if (!moved) {
            lastFizzle = "Something refuses to let you go.";
            return false;
        }

        // Arrival effects go to the destination level, centred on the arrival block.
        destination.sendParticles(ParticleTypes.PORTAL,
                arrival.getX() + 0.5, arrival.getY() + 1.0, arrival.getZ() + 0.5,
                60, 0.5, 1.0, 0.5, 0.4);
        destination.playSound(null, arrival, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.9F, 1.1F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return lastFizzle;
    }
}
