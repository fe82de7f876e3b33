package com.soldelio.magic.summon;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Marks entities as game-magic summons and names their caster.
 */
public final class SummonTag {
    /** The summons tag. */
    public static final String KEY = "jrhmagic_summon";

    /** Tag that lets the summon's owner hurt it. */
    public static final String OWNER_MAY_HURT = "jrhmagic_owner_may_hurt";

    /**
     * Prefix for the owner marker. The suffix is the owner's
     * {@link net.minecraft.world.entity.player.Player#getUUID()}.
     */
    public static final String OWNER_PREFIX = "jrhmagic_owner.";

    /**
     * Utility holder with static members only; not instantiable.
     */
    private SummonTag() {}

    /** Marks {@code entity} as a summon. */
    public static void mark(Entity entity) {
        entity.addTag(KEY);
    }

    /** Whether {@code entity} is a game-magic summon. */
    public static boolean isSummon(Entity entity) {
        return entity.entityTags().contains(KEY);
    }

    /** Adds the {@link #OWNER_MAY_HURT} tag to {@code entity}. */
    public static void markOwnerMayHurt(Entity entity) {
        entity.addTag(OWNER_MAY_HURT);
    }

    /** Whether {@code entity} carries the {@link #OWNER_MAY_HURT} tag. */
    public static boolean ownerMayHurt(Entity entity) {
        return entity.entityTags().contains(OWNER_MAY_HURT);
    }

    /** Records that {@code entity} belongs to {@code caster}. */
    public static void markOwner(Entity entity, UUID caster) {
        // An earlier owner tag is not removed, so an entity marked twice carries two, and ownerOf
        // returns whichever it meets first.
        entity.addTag(OWNER_PREFIX + caster);
    }

    /**
     * The caster's UUID as a string, or {@code ""} if {@code entity} has no owner recorded. The
     * return is {@code String} rather than {@link UUID} so a caller can compare it to
     * {@link net.minecraft.world.entity.player.Player#getUUID() getUUID().toString()} directly,
     * which is how {@link #isOwner} uses it.
     */
    public static String ownerOf(Entity entity) {
        for (String tag : entity.entityTags()) {
            // Only the first tag with the prefix is read; the rest of the tag is the stored owner
            // text, unchecked.
            if (tag.startsWith(OWNER_PREFIX)) {
                return tag.substring(OWNER_PREFIX.length());
            }
        }
        return "";
    }

    /** Whether {@code entity} is a summon belonging to {@code player}. */
    public static boolean isOwner(Entity entity, Player player) {
        // Requires the summon tag as well: an owner tag alone gives false. An unowned summon
        // yields "", which never equals a UUID string, so no player owns it.
        return isSummon(entity) && ownerOf(entity).equals(player.getUUID().toString());
    }

    /**
     * Resolves {@code entity}'s caster in the entity's level, or {@code null} if they are not found
     * there or it names none.
     */
    public static Player ownerPlayer(Entity entity) {
        String owner = ownerOf(entity);
        // Empty means no owner tag was found.
        if (owner.isEmpty()) {
            return null;
        }
        UUID id;
        try {
            // The suffix is arbitrary tag text, so a malformed one gives null instead of throwing.
            id = UUID.fromString(owner);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
        // Looks only in the entity's own level; an owner in another dimension or offline gives
        // null.
        return entity.level().getPlayerByUUID(id);
    }
}
