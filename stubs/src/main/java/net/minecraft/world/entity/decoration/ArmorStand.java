// Stand-in for Minecraft: an armour stand: no AI, no effects, no fall damage; a player's hit breaks it at once.
package net.minecraft.world.entity.decoration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean noBasePlate;
    private boolean showArms;
    private boolean small;
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public void setNoBasePlate(boolean noBasePlate) {
        this.noBasePlate = noBasePlate;
    }

    public boolean showArms() {
        return showArms;
    }

    public void setShowArms(boolean showArms) {
        this.showArms = showArms;
    }

    @Override
    public boolean isAffectedByPotions() {
        return false;
    }

    @Override
    protected void causeFallDamage(double distance) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) {
            return false;
        }
        // A direct player hit deals at least the stand's health, so one hit breaks it, while in
        // Minecraft a survival player must hit it twice in quick succession.
        if (source.getEntity() instanceof Player player && source.getDirectEntity() == player && !isDeadOrDying()) {
            return super.hurtServer(level, source, Math.max(amount, getHealth()));
        }
        return super.hurtServer(level, source, amount);
    }
}
