package com.soldelio.magic.item;

/**
 * The simple reagents a spell can be inscribed with.
 *
 * <p>Each reagent's domain key names the spell-school it speaks for.</p>
 */
public enum Reagent {
    /**
     * Ids are the lowercase registry paths, and both translation keys derive from them. For
     * example, BRIMSTONE gives "item.jrhmagic.brimstone" and "item.jrhmagic.brimstone.domain".
     */
    BRIMSTONE("brimstone"),
    NITRE("nitre"),
    GALLOWSROOT("gallowsroot"),
    QUICKSILVER("quicksilver"),
    THERIAC("theriac"),
    HENBANE("henbane"),
    QUINTESSENCE("quintessence"),
    NATRON("natron");

    private final String id;

    Reagent(String id) { this.id = id; }

    /** The registry path, used to find the item of the same id. */
    public String id() { return this.id; }

    /** The translation key for the item. */
    public String descriptionId() { return "item.jrhmagic." + this.id; }

    /** The translation key for the domain this reagent speaks for. */
    public String domainKey() { return this.descriptionId() + ".domain"; }
}
