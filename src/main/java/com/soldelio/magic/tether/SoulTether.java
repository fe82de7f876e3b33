package com.soldelio.magic.tether;

import com.soldelio.magic.death.KeptOnDeath;
import com.soldelio.magic.mark.RecallArrival;
import com.soldelio.magic.spell.Reprieve;
import com.soldelio.magic.spell.SpellPower;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Soul Tether: an anchor that, once, turns its caster's death into a return to the anchored spot.
 * <p>
 * {@link #store(MinecraftServer) TetherData} is the source of truth, and the pieces hang off it:
 * <ul>
 *   <li>{@code ALLOW_DEATH} revives while a live tether is found, and otherwise lets the death
 *       happen.</li>
 *   <li>the sweeper spends tethers that have expired.</li>
 * </ul>
 */
public final class SoulTether {
    /** Base tether lifetime: 30 minutes. */
    public static final int BASE_DURATION_TICKS = 20 * 60 * 30;

    /** How often the sweeper checks for expired tethers. */
    public static final int SWEEP_INTERVAL_TICKS = 20;

    /** Fraction of max health restored on revive. */
    public static final float REVIVE_HEALTH_FRACTION = 0.5f;

    /** Damage immunity after the revive, in ticks (three seconds). */
    public static final int INVULNERABLE_TICKS = 60;

    private SoulTether() {}

    /** Hooks the revive into {@code ALLOW_DEATH} and runs the expiry sweep on every server tick. */
    public static void register() {
        // ALLOW_DEATH returning false cancels the death, so a successful revive (true) is negated.
        ServerPlayerEvents.ALLOW_DEATH.register((player, source, amount) -> !revive(player));
        // Fires every tick; sweep throttles itself to the interval.
        ServerTickEvents.END_SERVER_TICK.register(SoulTether::sweep);
    }

    /** The tether ledger, owned by the overworld's storage. */
    public static TetherData store(MinecraftServer server) {
        // One ledger on the overworld covers every dimension. It is created empty on first access.
        return server.overworld().getDataStorage().computeIfAbsent(TetherData.TYPE);
    }

    /**
     * Plants a tether to {@code caster}'s current spot, replacing any earlier one. Returns the
     * replaced tether, or {@code null}.
     */
    public static TetherData.Tether tether(ServerLevel level, ServerPlayer caster, float power) {
        long lifetime = SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
        // Expiry is an absolute game time, e.g. planted at 1000 with a 36000-tick lifetime expires
        // at 37000.
        TetherData.Tether fresh = new TetherData.Tether(caster.blockPosition().immutable(),
                level.dimension().identifier(), level.getGameTime() + lifetime);
        return store(level.getServer()).set(caster.getUUID(), fresh);
    }

    /**
     * Revives {@code player} if a live tether holds them.
     * <p>
     * Returns {@code true} only when the death has been prevented. An expired tether returns
     * {@code false} and is left for the sweeper.
     * <p>
     * A tether in a dimension that no longer exists is spent without reviving, and the player is
     * told why.
     */
    public static boolean revive(ServerPlayer player) {
        // Outside a server level no revive happens and the death proceeds.
        if (!(player.level() instanceof ServerLevel here)) {
            return false;
        }
        MinecraftServer server = here.getServer();
        TetherData data = store(server);
        TetherData.Tether tether = data.get(player.getUUID());
        // No tether: the death proceeds.
        if (tether == null) {
            return false;
        }

        // The dimension is checked before expiry, so a tether to a vanished dimension is spent
        // here even if also due.
        ServerLevel home = levelOf(server, tether.dimension());
        if (home == null) {
            // Consumed so the caster gets this message once and never the sweeper's faded message
            // for the same tether.
            data.consume(player.getUUID());
            player.sendSystemMessage(Component.literal(
                    "The place you were tethered to is no longer part of this world.")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }

        // Judged on the overworld clock, the same one the sweeper uses. A due tether is left in
        // place so the sweeper spends it and sends its message.
        if (tether.isDue(server.overworld().getGameTime())) {
            return false;
        }

        // Spend the tether before reviving.
        data.consume(player.getUUID());

        // Half of max health, never below 1; e.g. max 20 gives 10.
        player.setHealth(Math.max(1.0f, player.getMaxHealth() * REVIVE_HEALTH_FRACTION));
        player.getCombatTracker().recheckStatus();
        Reprieve.lift(player);
        Reprieve.quench(player);
        // Clearing velocity and fall distance keeps the momentum and fall build-up before death
        // from carrying over to the arrival.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0;
        // Both immunity paths use INVULNERABLE_TICKS, 60 ticks (three seconds).
        player.damageCooldownTime = INVULNERABLE_TICKS;
        Reprieve.shield(player, INVULNERABLE_TICKS);
        KeptOnDeath.restore(player);

        // Arrive at the planted spot.
        BlockPos arrival = RecallArrival.arrivalFor(home, tether.origin());
        // The +0.5 centres the player on the block in x and z. Y is the block's floor, and the
        // current facing is kept.
        player.teleport(new TeleportTransition(home,
                new Vec3(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5),
                Vec3.ZERO, player.getYRot(), player.getXRot(), Set.of(), TeleportTransition.DO_NOTHING));

        // Particles rise from one block above the arrival floor.
        home.sendParticles(ParticleTypes.SOUL, arrival.getX() + 0.5, arrival.getY() + 1.0,
                arrival.getZ() + 0.5, 60, 0.4, 0.8, 0.4, 0.05);
        home.playSound(null, arrival, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 0.8f);

        player.sendSystemMessage(Component.literal(
                "The tether draws you back. It is spent.").withStyle(ChatFormatting.LIGHT_PURPLE));
        // True makes ALLOW_DEATH cancel the death.
        return true;
    }

    /** Runs {@link #expire} once every {@link #SWEEP_INTERVAL_TICKS} ticks. */
    public static void sweep(MinecraftServer server) {
        // With an interval of 20 this expires tethers once a second on the overworld clock.
        if (server.overworld().getGameTime() % SWEEP_INTERVAL_TICKS != 0) {
            return;
        }
        expire(server);
    }

    /**
     * Spends every due tether and tells each caster who is online. Returns how many were spent.
     */
    public static int expire(MinecraftServer server) {
        TetherData data = store(server);
        // An empty ledger skips the due scan entirely.
        if (data.count() == 0) {
            return 0;
        }
        long now = server.overworld().getGameTime();
        int lapsed = 0;
        // due() returns a separate list, so consuming inside the loop does not alter what is
        // iterated.
        for (UUID id : data.due(now)) {
            data.consume(id);
            lapsed++;
            // An offline caster's tether is still spent, only without a message.
            ServerPlayer caster = server.getPlayerList().getPlayer(id);
            if (caster != null) {
                caster.sendSystemMessage(Component.literal(
                        "Your soul tether has faded. You are anchored nowhere.")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return lapsed;
    }

    /** The server dimension for {@code dimension}, or {@code null} if that dimension no longer exists. */
    private static ServerLevel levelOf(MinecraftServer server, Identifier dimension) {
        // getLevel gives null for a dimension key the server does not have.
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
    }
}
