package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Beckon: moves every dropped item within twelve blocks of the caster to the
 * caster's feet, in one instant.
 *
 * <p>The items are placed directly at the caster's position with their motion
 * cleared, rather than pulled over several ticks. If nothing was in range the
 * spell fails.
 */
public class BeckonEffect implements SpellEffect {

    private static final double RANGE = 12.0;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        Vec3 origin = caster.position();
        // The box grows from the caster's bounding box, but the distance check runs from the feet,
        // so the sphere decides.
        AABB box = caster.getBoundingBox().inflate(RANGE);

        // The box is a cube; the distance check keeps only the sphere.
        List<ItemEntity> drops =
                level.getEntitiesOfClass(ItemEntity.class, box, item ->
                        item.isAlive() && item.position().distanceTo(origin) <= RANGE);

        int gathered = 0;
        for (ItemEntity item : drops) {
            // Stop the item's motion and set it down where the caster stands.
            item.setDeltaMovement(Vec3.ZERO);
            // Every item lands on the same point, so several stacks end up piled together at the
            // feet.
            item.setPos(origin.x, origin.y, origin.z);

            gathered++;
        }

        // The spell fails only when nothing was in range. The sound and particles play only on
        // success.
        if (gathered == 0) return false;

        level.playSound(null, caster.blockPosition(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.8F, 0.8F);
        level.sendParticles(ParticleTypes.ENCHANT,
                origin.x, origin.y + 1.0, origin.z,
                20, 0.5, 0.5, 0.5, 0.05);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing loose lies within call.";
    }

}
