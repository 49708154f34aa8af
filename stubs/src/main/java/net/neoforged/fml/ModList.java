// Stand-in for the host's net.neoforged.fml.ModList: the loaded mods by id.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public List<ModContainer> getContainers() {
        return new ArrayList<>(mods.values());
    }

    // Host side: the loader adds each container it builds; an id may be loaded once.
    public void add(ModContainer container) {
        if (mods.putIfAbsent(container.getModId(), container) != null) {
            throw new IllegalStateException("Duplicate mod id " + container.getModId());
        }
    }
}
