// Stand-in for the host's net.neoforged.fml.config.IConfigSpec: a config definition the loader can load.
package net.neoforged.fml.config;

public interface IConfigSpec {
    // Host side: read (or create) the config's file and take its values.
    void load(ModConfig config);
}
