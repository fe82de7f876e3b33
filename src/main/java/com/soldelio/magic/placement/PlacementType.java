package com.soldelio.magic.placement;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * The kinds of placement. A type only supplies its serialized id and whether it can be dispelled.
 */
public enum PlacementType {
    WITCHLIGHT("witchlight", true),
    WARD_SIGIL("ward_sigil", true),
    SPAN("span", true),
    FIRESTORM("firestorm", true),
    GATE("gate", true),
    SANCTUARY("sanctuary", true),
    EMPYREAN_FALL("empyrean_fall", true),
    /** A wider sanctuary. Not {@linkplain #dispellable dispellable}. */
    CONSECRATED_GROUND("consecrated_ground", false),
    WAYGATE("waygate", true);

    /**
     * Decoding goes through byId, so an unknown id string throws IllegalArgumentException while
     * decoding. Encoding writes the lower-case id.
     */
    public static final Codec<PlacementType> CODEC = Codec.STRING.xmap(PlacementType::byId, PlacementType::id);

    private final String id;
    private final boolean dispellable;

    PlacementType(String id, boolean dispellable) {
        this.id = id;
        this.dispellable = dispellable;
    }

    public String id() {
        return id;
    }

    public boolean dispellable() {
        return dispellable;
    }

    /**
     * Linear scan, exact and case-sensitive. A null id matches nothing and throws like any other
     * unknown id.
     */
    public static PlacementType byId(String id) {
        for (PlacementType t : values()) {
            if (t.id.equals(id)) return t;
        }
        throw new IllegalArgumentException("unknown placement type: " + id);
    }

    /** The id in upper case with spaces, e.g. {@code WARD SIGIL}. */
    public String displayName() {
        return id.replace('_', ' ').toUpperCase(Locale.ROOT);
    }
}
