// Stand-in for Minecraft: a player on the server: prints chat/action-bar lines through OUTPUT, opens menus, has a game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    /** Where players' messages go: "[chat] text" and "[action bar] text". */
    public static Consumer<String> OUTPUT = line -> System.out.println(line);

    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    /** The player's level as a ServerLevel (level() keeps the Level type: the mod pattern-matches it). */
    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        OUTPUT.accept((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    // ---- game mode ----

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    // ---- menus ----

    /** Closes any open menu, then opens the provider's menu under a new container id (1..100). */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        Minecraft.getInstance().openMenu(this, menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft.getInstance().closeMenu(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) {
                closeContainer();
            } else {
                containerMenu.broadcastChanges();
            }
        }
    }

    // ---- death and respawn ----

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDead();
        super.die(source);
        if (!wasDead && isDead()) {
            if (containerMenu != null) {
                closeContainer();
            }
            OUTPUT.accept("[chat] " + source.getLocalizedDeathMessage(this).getString());
        }
    }

    /** Host member (respawn): takes over the old player's game mode, and its items and experience when it is
     *  alive (a dimension change) or keepInventory is on. */
    public void restoreFrom(ServerPlayer that, boolean alive) {
        setGameMode(that.gameMode.getGameModeForPlayer());
        boolean keep = alive || serverLevel().getGameRules().get(GameRules.KEEP_INVENTORY);
        if (keep) {
            getInventory().replaceWith(that.getInventory());
            experienceLevel = that.experienceLevel;
            experienceProgress = that.experienceProgress;
            totalExperience = that.totalExperience;
        }
        for (String tag : that.entityTags()) {
            addTag(tag);
        }
    }
}
