// Stand-in for Minecraft: the game version the stand-in claims to be.
package net.minecraft;

public class SharedConstants {
    /** The stand-in's data version; no data fixes exist, so any number above the mod's legacy one would do. */
    public static final int DATA_VERSION = 5000;

    private static WorldVersion currentVersion;

    public static void tryDetectVersion() {
        if (currentVersion == null) {
            currentVersion = new WorldVersion("stand-in", new WorldVersion.DataVersion(DATA_VERSION, "main"));
        }
    }

    public static WorldVersion getCurrentVersion() {
        if (currentVersion == null) {
            throw new IllegalStateException("Game version not set");
        }
        return currentVersion;
    }
}
