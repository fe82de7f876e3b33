package com.soldelio.magic.mixin;

import com.soldelio.magic.placement.SanctuaryZone;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Every entity movement is passed through {@code SanctuaryZone.clamp}, which decides whether
 * the movement is cut short at a sanctuary's boundary.
 */
@Mixin(Entity.class)
public class SanctuaryBarrierMixin {

    /**
     * argsOnly replaces the movement argument on entry, so the whole of move works on the clamped
     * vector. Whatever clamp returns is used as the movement.
     */
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 jrhmagic$sanctuaryBarsHostiles(Vec3 movement) {
        return SanctuaryZone.clamp((Entity) (Object) this, movement);
    }
}
