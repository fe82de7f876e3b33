package com.soldelio.magic.mark;

import com.soldelio.magic.spell.SpellMark;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * A travel scroll's binding to a marked block. It lives in the scroll's own {@link SpellMark}
 * payload, in the region keyed by the spell's id, and does not depend on the mark still standing.
 * Missing or unreadable data reads as {@code null}.
 */
public final class RecallBinding {
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String DIMENSION = "dimension";

    private RecallBinding() {}

    /** True once the scroll has been bound; a bound scroll is never bound again. */
    public static boolean isBound(SpellMark mark, Identifier spellId) {
        return !mark.payloadFor(spellId).isEmpty();
    }

    /** The bound block, or null when the binding is missing or unreadable. */
    public static BlockPos position(SpellMark mark, Identifier spellId) {
        CompoundTag tag = mark.payloadFor(spellId);
        Optional<Integer> x = tag.getInt(X);
        Optional<Integer> y = tag.getInt(Y);
        Optional<Integer> z = tag.getInt(Z);
        return x.isPresent() && y.isPresent() && z.isPresent() ? new BlockPos(x.get(), y.get(), z.get()) : null;
    }

    /** The bound dimension, or null when the binding is missing or unreadable. */
    public static ResourceKey<Level> dimension(SpellMark mark, Identifier spellId) {
        Identifier id = mark.payloadFor(spellId).getString(DIMENSION).map(Identifier::tryParse).orElse(null);
        return id == null ? null : ResourceKey.create(Registries.DIMENSION, id);
    }

    /** {@code mark} bound to {@code pos} in {@code level}; the world is not touched. */
    public static SpellMark bind(SpellMark mark, Identifier spellId, ServerLevel level, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt(X, pos.getX());
        tag.putInt(Y, pos.getY());
        tag.putInt(Z, pos.getZ());
        tag.putString(DIMENSION, level.dimension().identifier().toString());
        return mark.withPayloadFor(spellId, tag);
    }
}
