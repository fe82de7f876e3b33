package com.soldelio.magic.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Everything the book remembers, as one immutable value.
 *
 * <p>Absorption and spell selection are functions from a {@code BookMark} to a
 * {@code BookMark}; the item layer stores the result rather than mutating state
 * in place.
 *
 * <p>Free-form state, such as the selected spell, lives in {@link #payload} as
 * raw NBT.
 */
public record BookMark(
        String tier,
        String inscriber,
        Map<Identifier, Integer> charges,
        CompoundTag payload) {

    /**
     * Only tier is required. A missing inscriber decodes as "", missing charges as an empty
     * immutable map, and a missing payload as an empty tag.
     */
    public static final Codec<BookMark> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("tier").forGetter(BookMark::tier),
            Codec.STRING.optionalFieldOf("inscriber", "").forGetter(BookMark::inscriber),
            Codec.unboundedMap(Identifier.CODEC, Codec.INT)
                    .optionalFieldOf("charges", Map.of())
                    .forGetter(BookMark::charges),
            CompoundTag.CODEC.optionalFieldOf("payload", new CompoundTag())
                    .forGetter(BookMark::payload)
    ).apply(inst, BookMark::new));

    /**
     * The network form is CODEC written into the buffer, so both encodings change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BookMark> STREAM_CODEC =
            StreamCodec.of(
                    (buf, value) -> ByteBufCodecs.fromCodec(CODEC).encode(buf, value),
                    buf -> ByteBufCodecs.fromCodec(CODEC).decode(buf));

    /** A freshly scribed book: no charges, no selection. */
    public static BookMark fresh(BookTier tier, String inscriber) {
        // An empty inscriber means none, and the tooltip then omits the line.
        return new BookMark(tier.id(), inscriber, Map.of(), new CompoundTag());
    }

    /**
     * Sums every entry, including ones whose spell id is no longer registered.
     */
    public int totalCharges() {
        int sum = 0;
        for (int charges : charges.values()) {
            sum += charges;
        }
        return sum;
    }

    /**
     * An unknown tier id resolves to COMMONPLACE instead of failing.
     */
    public BookTier resolveTier() {
        return BookTier.byId(tier);
    }
}
