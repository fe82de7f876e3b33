// Stand-in for Minecraft: a server dimension: ticking, weather, game rules, saved data, particles, explosions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.EntityBasedExplosionDamageCalculator;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final GameRules gameRules;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new GameRules());
    }

    /** Levels of one server share one GameRules. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, GameRules gameRules) {
        super(dimension);
        this.server = server;
        this.gameRules = gameRules;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** The world's weather, kept in the overworld's data storage (this level's own when there is no server). */
    public WeatherData getWeatherData() {
        ServerLevel home = server == null || server.overworld() == null ? this : server.overworld();
        return home.getDataStorage().computeIfAbsent(WeatherData.TYPE);
    }

    public boolean isRaining() {
        return getWeatherData().isRaining();
    }

    public boolean isThundering() {
        WeatherData weather = getWeatherData();
        return weather.isRaining() && weather.isThundering();
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        WeatherData weather = getWeatherData();
        weather.setClearWeatherTime(clearTime);
        weather.setRainTime(weatherTime);
        weather.setThunderTime(weatherTime);
        weather.setRaining(raining);
        weather.setThundering(thundering);
    }

    /** Host: one game tick: clocks, weather (ticked by the level that keeps it), then every live entity. */
    public void tick() {
        gameTime++;
        dayTime++;
        if (server == null || server.overworld() == this) {
            getWeatherData().tick();
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (isLive(entity)) entity.tick();
        }
        pruneRemovedEntities();
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || !isLive(e) ? null : e;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && isLive(p)) out.add(p);
        }
        return out;
    }

    /** Particles are not drawn; returns how many players would have been sent them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return players().size();
    }

    public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        explode(source, null, x, y, z, radius, interaction);
    }

    /** Breaks blocks round (x, y, z); see ServerExplosion for the rule. NONE leaves blocks alone. */
    public void explode(Entity source, ExplosionDamageCalculator calculator, double x, double y, double z,
                        float radius, Level.ExplosionInteraction interaction) {
        ExplosionDamageCalculator calc = calculator != null ? calculator
                : source != null ? new EntityBasedExplosionDamageCalculator(source) : new ExplosionDamageCalculator();
        new ServerExplosion(this, source, calc, new Vec3(x, y, z), radius,
                interaction != Level.ExplosionInteraction.NONE).explode();
    }

    /**
     * Host: a player mines the block at pos, one tick of progress at a time through
     * BlockStateBase.getDestroyProgress. Returns the ticks it took, or -1 if it would not break within maxTicks.
     * Creative players break at once and get no drops.
     */
    public int mineBlock(Player player, BlockPos pos, int maxTicks) {
        if (getBlockState(pos).isAir()) return -1;
        if (player.isCreative()) {
            removeBlock(pos, false);
            return 0;
        }
        float progress = 0.0F;
        for (int tick = 1; tick <= maxTicks; tick++) {
            progress += getBlockState(pos).getDestroyProgress(player, this, pos);
            if (progress >= 1.0F) {
                destroyBlock(pos, true, player);
                return tick;
            }
        }
        return -1;
    }
}
