// Stand-in for Minecraft: the client's end of the play connection (only passed to disconnect listeners).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
