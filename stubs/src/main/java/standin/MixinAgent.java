// Host-side Java agent: boots Mixin, adds every mod's mixin configs and transforms net/minecraft/ classes as they load.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static volatile IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static boolean isActive() {
        return transformer != null;
    }

    public static synchronized void premain(String args, Instrumentation inst) throws Exception {
        if (transformer != null) {
            return;
        }
        MixinBootstrap.init();
        for (String config : mixinConfigs(ClassLoader.getSystemClassLoader())) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandinMixinService.gotoDefaultPhase();
        IMixinTransformer t = StandinMixinService.createTransformer();
        transformer = t;
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft/ reach Mixin, and redefinitions never, unlike
                // Mixin under NeoForge, where a mixin may target a class in any package, mods' own
                // included.
                if (name == null || redefined != null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                String dotted = name.replace('/', '.');
                byte[] out = t.transformClassBytes(dotted, dotted, bytes);
                if (out == bytes) {
                    return null;
                }
                System.out.println("[mixin] applied to " + dotted);
                return out;
            }
        });
    }

    // The "config" of every [[mixins]] entry in every META-INF/neoforge.mods.toml the loader sees.
    static List<String> mixinConfigs(ClassLoader loader) throws Exception {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (Reader r = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                List<Config> mixins = TomlFormat.instance().createParser().parse(r).getOrElse("mixins", List.of());
                for (Config m : mixins) {
                    configs.add(m.get("config"));
                }
            }
        }
        return configs;
    }
}
