// Stand-in for Minecraft: the server: its levels, players, commands and recipes; tickServer() runs one tick.
package net.minecraft.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class MinecraftServer {
    /** Where the server console prints (system messages, command replies to the console). */
    public static Consumer<String> OUTPUT = line -> System.out.println(line);

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private Commands commands;
    private int tickCount;

    /** Creates the overworld, the nether and the end; they share one set of game rules. */
    public MinecraftServer() {
        GameRules gameRules = new GameRules();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, gameRules));
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Built on first use, which fires Fabric's CommandRegistrationCallback. */
    public Commands getCommands() {
        if (commands == null) commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {});
        return commands;
    }

    public void sendSystemMessage(Component message) {
        OUTPUT.accept("[server] " + message.getString());
    }

    /** Host member: one server tick: each level ticks then END_LEVEL_TICK; then the count and END_SERVER_TICK. */
    public void tickServer() {
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
