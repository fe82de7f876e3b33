// Stand-in for Minecraft (host-only, no game counterpart): reads data/<ns>/tags/<registry>/**.json from the class path and binds the tags into the registries.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class TagData {
    private TagData() {
    }

    /** One tag file entry: an element id or a "#tag" reference ({"id": ..., "required": false} reads the same). */
    private record Entry(String id, boolean tag) {
    }

    /**
     * Reads every tag file on the class path (later roots add to earlier ones unless "replace": true) and binds the
     * resolved tags into every built-in and world registry; registries without tag files get no tags.
     * Unknown element ids and missing referenced tags are skipped. Returns the number of tags bound.
     */
    public static int bindAll() {
        Map<String, Map<Identifier, List<Entry>>> files = readFiles();
        int bound = 0;
        for (HolderLookup.RegistryLookup<?> lookup : VanillaRegistries.createWorldLookup().listRegistries().toList()) {
            if (lookup instanceof MappedRegistry<?> registry) {
                Map<Identifier, List<Entry>> raw = files.getOrDefault(registry.key().identifier().getPath(), Map.of());
                bound += bind(registry, raw);
            }
        }
        return bound;
    }

    private static <T> int bind(MappedRegistry<T> registry, Map<Identifier, List<Entry>> raw) {
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (Identifier id : raw.keySet()) {
            Set<Holder<T>> members = new LinkedHashSet<>();
            resolve(registry, raw, id, members, new HashSet<>());
            tags.put(TagKey.create(registry.key(), id), new ArrayList<>(members));
        }
        registry.bindTags(tags);
        return tags.size();
    }

    private static <T> void resolve(MappedRegistry<T> registry, Map<Identifier, List<Entry>> raw, Identifier tagId,
                                    Set<Holder<T>> into, Set<Identifier> visiting) {
        List<Entry> entries = raw.get(tagId);
        if (entries == null || !visiting.add(tagId)) {
            return;
        }
        for (Entry entry : entries) {
            Identifier id = Identifier.parse(entry.id());
            if (entry.tag()) {
                resolve(registry, raw, id, into, visiting);
            } else {
                Optional<Holder.Reference<T>> holder = registry.get(id);
                holder.ifPresent(into::add);
            }
        }
        visiting.remove(tagId);
    }

    /** registry path (e.g. "item") -> tag id -> merged entries. */
    private static Map<String, Map<Identifier, List<Entry>>> readFiles() {
        Map<String, Map<Identifier, List<Entry>>> out = new LinkedHashMap<>();
        for (ResourceScan.Found found : ResourceScan.find("data")) {
            String[] parts = found.path().split("/", 5);
            if (parts.length < 5 || !parts[2].equals("tags") || !found.path().endsWith(".json")) {
                continue;
            }
            String namespace = parts[1];
            String registry = parts[3];
            String name = parts[4].substring(0, parts[4].length() - ".json".length());
            Identifier tagId = Identifier.fromNamespaceAndPath(namespace, name);
            JsonObject json = read(found);
            List<Entry> entries = out.computeIfAbsent(registry, k -> new LinkedHashMap<>())
                    .computeIfAbsent(tagId, k -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                entries.clear();
            }
            if (json.has("values")) {
                for (JsonElement value : json.getAsJsonArray("values")) {
                    entries.add(entry(value, found));
                }
            }
        }
        return out;
    }

    private static Entry entry(JsonElement value, ResourceScan.Found found) {
        String text;
        if (value.isJsonPrimitive()) {
            text = value.getAsString();
        } else if (value.isJsonObject() && value.getAsJsonObject().has("id")) {
            text = value.getAsJsonObject().get("id").getAsString();
        } else {
            throw new IllegalStateException("Bad tag entry " + value + " in " + found.url());
        }
        boolean tag = text.startsWith("#");
        String id = tag ? text.substring(1) : text;
        if (Identifier.tryParse(id) == null) {
            throw new IllegalStateException("Bad id '" + text + "' in " + found.url());
        }
        return new Entry(id, tag);
    }

    private static JsonObject read(ResourceScan.Found found) {
        try (InputStream in = found.open()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Reading " + found.url(), e);
        }
    }
}
