// Stand-in for the host's net.neoforged.fml.config.ModConfig: one registered config file of a mod.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getContainer() {
        return container;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return fullPath;
    }

    // Host side: the file is <configDir>/<fileName>.
    public void load(Path configDir) {
        fullPath = configDir.resolve(fileName);
        spec.load(this);
    }
}
