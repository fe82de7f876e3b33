// Stand-in for Fabric API: player respawn and death callbacks. ALLOW_DEATH is answered through
// ServerLivingEntityEvents.ALLOW_DEATH (for server players), so the host fires only that one.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * This stub declares only AFTER_RESPAWN and ALLOW_DEATH, while Fabric API's class also has
 * COPY_FROM.
 */
public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
        callbacks -> (oldPlayer, newPlayer, alive) -> {
            for (AfterRespawn callback : callbacks) callback.afterRespawn(oldPlayer, newPlayer, alive);
        });

    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class,
        callbacks -> (player, source, amount) -> {
            for (AllowDeath callback : callbacks) {
                if (!callback.allowDeath(player, source, amount)) return false;
            }
            return true;
        });

    static {
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) ->
            !(entity instanceof ServerPlayer player) || ALLOW_DEATH.invoker().allowDeath(player, source, amount));
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(ServerPlayer player, DamageSource damageSource, float damageAmount);
    }
}
