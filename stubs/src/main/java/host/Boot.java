// Stand-in host (Fabric Loader and the game's start): boots the registries, runs the mods' entrypoints,
// binds tags, builds the server with its three dimensions and joins one operator player.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class Boot {
    private static MinecraftServer server;
    private static ServerPlayer player;

    private Boot() {
    }

    /** Boots once per JVM; later calls return the same server. */
    public static synchronized MinecraftServer start() {
        if (server != null) return server;
        SharedConstants.tryDetectVersion();
        Bootstrap.bootStrap();
        BuiltInRegistries.unfreezeAll();
        List<JsonObject> mods = readMods();
        for (JsonObject mod : mods) {
            for (Object entry : entrypoints(mod, "main")) ((ModInitializer) entry).onInitialize();
        }
        for (JsonObject mod : mods) {
            for (Object entry : entrypoints(mod, "client")) ((ClientModInitializer) entry).onInitializeClient();
        }
        BuiltInRegistries.freezeAll();
        TagData.bindAll();
        server = new MinecraftServer();
        server.getCommands();
        server.getRecipeManager();
        join();
        return server;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** The current player (a respawn replaces the entity). */
    public static ServerPlayer player() {
        if (player != null && player.isRemoved()) {
            ServerPlayer now = server.getPlayerList().getPlayer(player.getUUID());
            if (now != null) player = now;
        }
        return player;
    }

    /** Host: the operator joins the overworld, standing on the floor at 0.5, 64, 0.5. */
    static void join() {
        ServerLevel level = server.overworld();
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        player.snapTo(0.5, 64, 0.5, 0, 0);
        Minecraft.getInstance().join(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Host: the client leaves (DISCONNECT fires) and the server drops its player. */
    static void leave() {
        Minecraft.getInstance().disconnect();
        server.getPlayerList().remove(player);
    }

    /** Host: the operator joins again where it left, with what it carried (as its saved player data would). */
    static void rejoin() {
        ServerPlayer old = player;
        player = new ServerPlayer(server, old.serverLevel(), old.getGameProfile());
        player.snapTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        player.restoreFrom(old, true);
        Minecraft.getInstance().join(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    private static List<JsonObject> readMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Boot.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> out = new ArrayList<>();
        JsonObject points = mod.getAsJsonObject("entrypoints");
        if (points == null || !points.has(kind)) return out;
        JsonArray names = points.getAsJsonArray(kind);
        for (int i = 0; i < names.size(); i++) {
            try {
                out.add(Class.forName(names.get(i).getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("entrypoint " + names.get(i), e);
            }
        }
        return out;
    }
}
