// Stand-in host: saves the world (each level's saved data and block entities) and loads it back,
// through the same codecs and ValueOutput/ValueInput the game writes its save with; kept in memory.
package host;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

final class WorldSave {
    private static final Map<ResourceKey<Level>, Map<String, Tag>> DATA = new HashMap<>();
    private static final Map<ResourceKey<Level>, Map<Long, CompoundTag>> BLOCK_ENTITIES = new HashMap<>();

    private WorldSave() {
    }

    static void save(MinecraftServer server) {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            DATA.put(level.dimension(), level.getDataStorage().saveAll());
            Map<Long, CompoundTag> saved = new HashMap<>();
            for (BlockEntity be : level.blockEntities()) saved.put(be.getBlockPos().asLong(), be.saveWithoutMetadata());
            BLOCK_ENTITIES.put(level.dimension(), saved);
            count += saved.size();
        }
        System.out.println("[host] saved the world's data and " + count + " block entities");
    }

    /** Loads what was saved: saved data is decoded anew, block entities reload their saved contents. */
    static void load(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            level.getDataStorage().loadAll(DATA.getOrDefault(level.dimension(), Map.of()));
            for (BlockEntity be : level.blockEntities()) {
                CompoundTag tag = BLOCK_ENTITIES.getOrDefault(level.dimension(), Map.of()).get(be.getBlockPos().asLong());
                if (tag != null) be.loadWithComponents(tag);
            }
        }
        System.out.println("[host] loaded the saved world");
    }
}
