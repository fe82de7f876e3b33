// Stand-in for Minecraft: English translations, read once from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.ResourceScan;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static volatile Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = load();
                }
                current = instance;
            }
        }
        return current;
    }

    private static Language load() {
        Map<String, String> map = new HashMap<>();
        for (ResourceScan.Found found : ResourceScan.find("assets")) {
            String[] parts = found.path().split("/");
            if (parts.length != 4 || !parts[2].equals("lang") || !parts[3].equals("en_us.json")) {
                continue;
            }
            try (InputStream in = found.open()) {
                JsonObject object = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    // Values are stored exactly as written; Minecraft's loader rewrites numeric
                    // format specifiers such as %d into %s when it reads a language file.
                    map.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Reading " + found.url(), e);
            }
        }
        return new Language(map);
    }

    /** The translation of a key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
