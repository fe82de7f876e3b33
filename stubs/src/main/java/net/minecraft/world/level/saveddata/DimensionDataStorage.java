// Stand-in for Minecraft: a level's saved data, created on first use and saved as tags by the host.
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public class DimensionDataStorage {
    private record Held<T extends SavedData>(SavedDataType<T> type, T value) {
        Tag encode() {
            return type.codec().encodeStart(NbtOps.INSTANCE, value).result().orElse(null);
        }
    }

    private final Map<String, Held<?>> cache = new LinkedHashMap<>();
    private final Map<String, Tag> pending = new HashMap<>();

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T value = get(type);
        if (value == null) {
            value = type.constructor().get();
            cache.put(type.id().toString(), new Held<>(type, value));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        String key = type.id().toString();
        Held<?> have = cache.get(key);
        if (have != null) return (T) have.value();
        Tag raw = pending.get(key);
        if (raw == null) return null;
        T value = type.codec().parse(NbtOps.INSTANCE, raw).result().orElse(null);
        if (value != null) {
            pending.remove(key);
            cache.put(key, new Held<>(type, value));
        }
        return value;
    }

    /** Host: every data set as a tag (loads not yet decoded are carried through as-is); clears dirty flags. */
    public Map<String, Tag> saveAll() {
        Map<String, Tag> out = new LinkedHashMap<>(pending);
        for (Map.Entry<String, Held<?>> e : cache.entrySet()) {
            Tag tag = e.getValue().encode();
            if (tag != null) {
                out.put(e.getKey(), tag);
                e.getValue().value().setDirty(false);
            }
        }
        return out;
    }

    /** Host: forget everything held and decode these tags lazily on the next get/computeIfAbsent. */
    public void loadAll(Map<String, Tag> saved) {
        cache.clear();
        pending.clear();
        pending.putAll(saved);
    }
}
