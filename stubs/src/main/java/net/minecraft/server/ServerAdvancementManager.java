// Stand-in for the host's net.minecraft.server.ServerAdvancementManager: advancement files and the triggers they name.
package net.minecraft.server;

import java.io.Reader;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only trigger ids per advancement in one static, process-wide map; the game's manager is
 * per server and loads full advancements from data packs.
 */
public class ServerAdvancementManager {
    private static volatile Map<ResourceLocation, Set<ResourceLocation>> triggersByAdvancement = Map.of();

    /** Reads data/<ns>/advancement/**.json from the classpath (directories and jars) for each namespace. */
    public static void load(Collection<String> namespaces) {
        Map<ResourceLocation, Set<ResourceLocation>> map = new LinkedHashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ServerAdvancementManager.class.getClassLoader();
        for (String ns : namespaces) {
            String root = "data/" + ns + "/advancement";
            try {
                for (URL url : Collections.list(cl.getResources(root))) {
                    boolean jar = url.getProtocol().equals("jar");
                    try (FileSystem fs = jar ? FileSystems.newFileSystem(url.toURI(), Map.of()) : null;
                         Stream<Path> files = Files.walk(jar ? fs.getPath(root) : Path.of(url.toURI()))) {
                        for (Path p : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                            String rel = (jar ? fs.getPath(root) : Path.of(url.toURI())).relativize(p).toString().replace('\\', '/');
                            map.put(ResourceLocation.fromNamespaceAndPath(ns, rel.substring(0, rel.length() - 5)), readTriggers(p));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Failed to load advancements of " + ns, e);
            }
        }
        triggersByAdvancement = Map.copyOf(map);
    }

    private static Set<ResourceLocation> readTriggers(Path file) throws Exception {
        Set<ResourceLocation> triggers = new LinkedHashSet<>();
        try (Reader r = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            if (json.has("criteria")) {
                for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("criteria").entrySet()) {
                    JsonObject criterion = c.getValue().getAsJsonObject();
                    // Conditions are dropped, so any use of the trigger counts as a match, unlike
                    // the game, which tests each criterion's conditions.
                    if (criterion.has("trigger")) triggers.add(ResourceLocation.parse(criterion.get("trigger").getAsString()));
                }
            }
        }
        return triggers;
    }

    /** Ids of the loaded advancements with a criterion using the trigger. */
    public static List<ResourceLocation> advancementsUsing(ResourceLocation trigger) {
        return triggersByAdvancement.entrySet().stream().filter(e -> e.getValue().contains(trigger)).map(Map.Entry::getKey).toList();
    }

    public static Set<ResourceLocation> getAllAdvancements() { return triggersByAdvancement.keySet(); }
}
