package com.soldelio.magic.spell;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A spell mark: the issuing spell plus an open {@link CompoundTag} payload, in which each owner
 * writes and reads only its own region, keyed by the owner's id.
 */
public record SpellMark(Identifier spell, CompoundTag payload) {

    /**
     * The payload is optional in saved data; when it is absent it decodes to an empty tag.
     */
    public static final Codec<SpellMark> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Identifier.CODEC.fieldOf("spell").forGetter(SpellMark::spell),
            CompoundTag.CODEC.optionalFieldOf("payload", new CompoundTag()).forGetter(SpellMark::payload)
    ).apply(inst, SpellMark::new));

    /**
     * The network form always carries both the spell id and the payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpellMark> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC, SpellMark::spell,
                    ByteBufCodecs.COMPOUND_TAG, SpellMark::payload,
                    SpellMark::new);

    /** A mark issued by {@code spell} with an empty payload. */
    public static SpellMark of(Identifier spell) {
        return new SpellMark(spell, new CompoundTag());
    }

    /** {@code owner}'s region of the payload (an empty tag if it has written nothing). */
    public CompoundTag payloadFor(Identifier owner) {
        // A region's key is the owner id's string form, as "namespace:path".
        return payload.getCompoundOrEmpty(owner.toString());
    }

    /** This mark with {@code owner}'s region replaced by {@code data}; other owners' regions are kept. */
    public SpellMark withPayloadFor(Identifier owner, CompoundTag data) {
        // Works on a copy, so this mark's own tag is left unchanged.
        CompoundTag copy = payload.copy();
        // Replaces the owner's whole region rather than merging into it.
        copy.put(owner.toString(), data);
        return new SpellMark(spell, copy);
    }
}
