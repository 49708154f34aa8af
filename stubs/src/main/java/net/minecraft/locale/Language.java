// Stand-in for the host's net.minecraft.locale.Language: en_us translations read from the classpath.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.*;

public class Language {
    /**
     * This stub starts empty, so every key falls back to itself until load is called, whereas the
     * game's default instance already holds its bundled English strings.
     */
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** Reads assets/<ns>/lang/en_us.json for each namespace from the context class loader. */
    public static void load(Collection<String> namespaces) {
        // Only en_us is read, from the class path, so the selected language and resource packs
        // play no part here, unlike in the game.
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Failed to load language file of " + ns, e);
            }
        }
        instance = new Language(Map.copyOf(map));
    }

    public static Language getInstance() { return instance; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    public boolean has(String key) { return entries.containsKey(key); }
}
