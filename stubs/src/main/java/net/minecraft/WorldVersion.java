// Stand-in for Minecraft: the running game's version name and data version.
package net.minecraft;

public record WorldVersion(String name, WorldVersion.DataVersion dataVersion) {
    public record DataVersion(int version, String series) {
    }
}
