// Stand-in for Fabric API: damage and death callbacks for living entities on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * This stub has no MOB_CONVERSION event, which Fabric API's class declares beside these four.
 */
public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /** Any listener answering false cancels the damage. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class,
        callbacks -> (entity, source, amount) -> {
            for (AllowDamage callback : callbacks) {
                if (!callback.allowDamage(entity, source, amount)) return false;
            }
            return true;
        });

    public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class,
        callbacks -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
            for (AfterDamage callback : callbacks) callback.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
        });

    /** Any listener answering false cancels the death (the entity should be left alive). */
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class,
        callbacks -> (entity, source, amount) -> {
            for (AllowDeath callback : callbacks) {
                if (!callback.allowDeath(entity, source, amount)) return false;
            }
            return true;
        });

    public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class,
        callbacks -> (entity, source) -> {
            for (AfterDeath callback : callbacks) callback.afterDeath(entity, source);
        });

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource damageSource, float damageAmount);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}
