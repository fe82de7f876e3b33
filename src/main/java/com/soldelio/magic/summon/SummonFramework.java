package com.soldelio.magic.summon;

import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * The single path every summoned entity is spawned through: positioned, tagged with its owner, and recorded
 * in the ledger.
 *
 * <p><b>A spell REPLACES itself.</b> Every cast clears that caster's previous summons of the same spell before
 * the new ones arrive. Summons of other spells are untouched.
 */
public final class SummonFramework {

    /** How far from the origin a placement will search before giving up. */
    public static final int PLACEMENT_SEARCH_RADIUS = 3;

    private SummonFramework() {}

    /**
     * The result of one summoning: what arrived, when it expires, and how many prior summons it replaced.
     */
    public record Summoned(List<Entity> entities, long expiresAtGameTime, int replaced) {

        public int count() {
            return entities.size();
        }
    }

    /**
     * Summons up to {@code count} of {@code type}, clamped to {@code cap}, each tagged and ledgered.
     *
     * <p>Never throws for lack of room: a request that fits nowhere returns fewer (possibly zero) entities.
     */
    public static Summoned summon(ServerLevel level, ServerPlayer caster, Identifier spell,
                                  EntityType<?> type, int count, int cap, BlockPos origin,
                                  int baseDurationTicks, float power) {
        // The expiry is computed once, so every summon of this cast shares it.
        long lifetime = SpellPower.scaleDuration(baseDurationTicks, power);
        long expiry = level.getGameTime() + lifetime;
        SummonData ledger = SummonData.of(level);

        List<Entity> placed = new ArrayList<>();
        // Replacement runs before placing, so even a cast that places nothing clears the old
        // summons of this spell.
        int replaced = replaceExisting(level, ledger, caster.getUUID(), spell);

        // Clamped after replacement. Example: count 5 with cap 3 places at most 3; zero or below
        // places none.
        count = Math.min(count, cap);

        for (int i = 0; i < count; i++) {
            BlockPos at = findRoom(level, origin, type, placed);
            // Stopping is final. Later tries would only face more taken spots, never fewer.
            if (at == null) {
                break; // nowhere left to place one
            }
            Entity entity = type.create(level, EntitySpawnReason.MOB_SUMMONED);
            // create can give null, and the loop stops then.
            if (entity == null) {
                break;
            }
            // Placed at the spot findRoom checked, with a random facing.
            entity.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                    level.getRandom().nextFloat() * 360.0F, 0.0F);
            // Applied before the entity joins the level.
            guardAgainstPermanence(entity);

            // Only an entity the level accepted is ledgered, tagged and returned. A refused one is
            // neither recorded nor counted.
            if (level.addFreshEntity(entity)) {
                // The caster's name is kept for display; ownership is matched by UUID.
                ledger.add(new SummonData.Entry(entity.getUUID(), expiry, caster.getGameProfile().name(),
                        caster.getUUID(), BuiltInRegistries.ENTITY_TYPE.getKey(type),
                        spell));
                SummonTag.mark(entity);
                SummonTag.markOwner(entity, caster.getUUID());
                placed.add(entity);
            }
        }

        // Republished only when the ledger changed, whether by placement or by replacement.
        if (!placed.isEmpty() || replaced > 0) {
            // The ledger changed; republish the total.
            SummonSweep.republishTotal(level);
        }
        return new Summoned(placed, expiry, replaced);
    }

    /**
     * Clear this caster's ledgered summons of this spell. Returns how many were replaced.
     *
     * <p>Each entity is vanished if it is found anywhere, then forgotten -- even one that can't be found.
     * Filtered by caster UUID, not name.
     */
    public static int replaceExisting(ServerLevel level, SummonData ledger, UUID casterId, Identifier spell) {
        int replaced = 0;
        // byCasterAndSpell returns a copy, so forget inside this loop does not disturb the
        // iteration.
        for (SummonData.Entry entry : ledger.byCasterAndSpell(casterId, spell)) {
            Entity existing = SummonData.findAnywhere(level.getServer(), entry.entity());
            if (existing != null) {
                SummonVanish.vanish(existing);
            }
            // Forgotten even when not found, so the old entry never lingers beside its replacement
            // in this ledger.
            ledger.forget(entry.entity());
            replaced++;
        }
        return replaced;
    }

    /** Stops a summoned mob from picking up loot. */
    private static void guardAgainstPermanence(Entity entity) {
        if (entity instanceof Mob mob) {
            mob.setCanPickUpLoot(false);
        }
    }

    /**
     * A free spot the whole footprint fits, searching rings outward from the origin.
     *
     * <p>Each ring position is tried at the origin's height, then one up, then one down.
     */
    public static BlockPos findRoom(ServerLevel level, BlockPos origin, EntityType<?> type, List<Entity> alreadyPlaced) {
        for (int radius = 0; radius <= PLACEMENT_SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Example: radius 1 keeps the 8 columns around the centre and skips (0,0),
                    // which radius 0 already tried. Radius 3 covers 49 columns, up to 147 checks.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue; // ring only -- smaller radii already tried the inside
                    }
                    // Same height first, then one up, then one down.
                    for (int dy : new int[]{0, 1, -1}) {
                        BlockPos candidate = origin.offset(dx, dy, dz);
                        if (fits(level, candidate, type, alreadyPlaced)) {
                            return candidate;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether {@code pos} fits a body of this type: its spawn box free of collisions, and not already taken by
     * an entity placed in this cast.
     */
    private static boolean fits(ServerLevel level, BlockPos pos, EntityType<?> type, List<Entity> alreadyPlaced) {
        // The box is centred on the block's x and z at its floor, the same spot summon snaps the
        // entity to.
        AABB box = type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (!level.noCollision(box)) {
            return false;
        }
        for (Entity placed : alreadyPlaced) {
            // Only the exact block is compared against bodies placed in this cast.
            if (placed.blockPosition().equals(pos)) {
                return false;
            }
        }
        return true;
    }
}
