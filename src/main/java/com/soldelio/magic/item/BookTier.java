package com.soldelio.magic.item;

/**
 * The inscribed-book ladder, in ascending order.
 *
 * <p>Capacity (the highest circle and the total charges), cast power and the
 * bonuses granted while the book is carried all climb together.
 */
public enum BookTier {
    /**
     * Columns follow the constructor: id, display name, max circle, max charges, power, armour,
     * mining fraction, attack. Declaration order is the ladder and sets rung(). The id strings are
     * saved in books, so renaming one drops those books to COMMONPLACE.
     */
    COMMONPLACE("commonplace", "Commonplace Book", 2, 20, 1.00f, 1.0, 0.05, 0.0),
    VADE_MECUM ("vade_mecum",  "Vade Mecum",       3, 40, 1.20f, 2.0, 0.10, 0.5),
    CODEX      ("codex",       "Codex",            4, 70, 1.40f, 3.0, 0.15, 1.0),
    GRIMOIRE   ("grimoire",    "Grimoire",         5, 110, 1.60f, 4.0, 0.20, 1.5),
    APOCRYPHA  ("apocrypha",   "Apocrypha",        6, 160, 1.80f, 5.0, 0.25, 2.0),
    MAGNUM_OPUS("magnum_opus", "Magnum Opus",      8, 240, 2.20f, 6.0, 0.30, 2.5);

    private final String id;
    private final String displayName;
    private final int maxCircle;
    private final int maxCharges;
    private final float powerMultiplier;
    /** Armour points granted while carried. */
    private final double bonusArmor;
    /** Fraction added to mining speed while carried: 0.05 is +5%. */
    private final double bonusMiningSpeed;
    /** Added to attack damage while carried. */
    private final double bonusAttackDamage;

    BookTier(String id, String displayName, int maxCircle, int maxCharges, float powerMultiplier,
             double bonusArmor, double bonusMiningSpeed, double bonusAttackDamage) {
        this.id = id;
        this.displayName = displayName;
        this.maxCircle = maxCircle;
        this.maxCharges = maxCharges;
        this.powerMultiplier = powerMultiplier;
        this.bonusArmor = bonusArmor;
        this.bonusMiningSpeed = bonusMiningSpeed;
        this.bonusAttackDamage = bonusAttackDamage;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }

    /** The highest spell circle this book can absorb or cast. */
    public int maxCircle() { return maxCircle; }

    /** Total charges across all spells. Capacity is a budget, not a slot. */
    public int maxCharges() { return maxCharges; }

    /**
     * Passed as the power of every cast from a book of this tier.
     */
    public float powerMultiplier() { return powerMultiplier; }
    public double bonusArmor() { return bonusArmor; }
    public double bonusMiningSpeed() { return bonusMiningSpeed; }
    public double bonusAttackDamage() { return bonusAttackDamage; }

    /** Its 1-based position on the ladder. */
    public int rung() { return ordinal() + 1; }

    /**
     * Never returns null. A null or unknown id yields COMMONPLACE.
     */
    public static BookTier byId(String id) {
        for (BookTier tier : values()) {
            if (tier.id.equals(id)) return tier;
        }
        return COMMONPLACE;
    }
}
