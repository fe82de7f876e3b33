// Stand-in for Minecraft: the client. Host members join(player)/disconnect()/setScreen(screen) stand in for
// connecting, leaving and opening a GUI; "player" is the local player's server entity (one JVM, no wire).
package net.minecraft.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public Screen screen;
    private ClientPacketListener connection;
    /** GUI-scaled window size handed to screens (host may change it). */
    public int guiWidth = 640;
    public int guiHeight = 360;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs a task "on the client thread": there is one thread, so now. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host member: the client connects as this player. */
    public void join(Player player) {
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this);
        this.connection = new ClientPacketListener();
    }

    /** Host member: leave the server; fires ClientPlayConnectionEvents.DISCONNECT. */
    public void disconnect() {
        ClientPacketListener old = connection;
        screen = null;
        if (old != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(old, this);
        connection = null;
        player = null;
        gameMode = null;
    }

    /** Host member: the server opened a menu for {@code who}; the local player's screen opens over that same menu. */
    public void openMenu(Player who, AbstractContainerMenu menu, Component title) {
        if (who == player) setScreen(MenuScreens.create(menu.getType(), menu, who.getInventory(), title));
    }

    /** Host member: the server closed {@code who}'s menu; the local player's screen closes with it. */
    public void closeMenu(Player who) {
        if (who == player) setScreen(null);
    }

    /** Host member: open a screen (initialised at the GUI size), or close the current one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }
}
