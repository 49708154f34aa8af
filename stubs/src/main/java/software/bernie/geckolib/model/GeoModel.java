// Stand-in for the host's software.bernie.geckolib.model.GeoModel: resolves and loads geo, animation and texture resources.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Logger LOGGER = LoggerFactory.getLogger("geckolib");
    /**
     * Entries stay for the life of the process and are never cleared, unlike GeckoLib, whose
     * caches are rebuilt on each resource reload.
     */
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new ConcurrentHashMap<>();
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    // Loads (once) the geo file; throws when it is missing or has no geometry.
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Loaded on first request and reduced to bone names in file order; GeckoLib bakes models
        // at resource reload, with cubes, pivots and parents, and only looks them up here.
        return MODELS.computeIfAbsent(location, loc -> {
            JsonObject json = readJson(loc);
            List<String> bones = new ArrayList<>();
            boolean found = false;
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getKey().equals("minecraft:geometry")) {
                    found = true;
                    for (JsonElement geo : e.getValue().getAsJsonArray()) addBones(geo.getAsJsonObject(), bones);
                } else if (e.getKey().startsWith("geometry.")) {
                    found = true;
                    addBones(e.getValue().getAsJsonObject(), bones);
                }
            }
            if (!found) throw new IllegalStateException(loc + ": no geometry in geo model");
            return new BakedGeoModel(loc, List.copyOf(bones));
        });
    }

    // The animation names in an animation file; throws when it is missing or has no "animations".
    public Set<String> getAnimationNames(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location, loc -> {
            JsonObject json = readJson(loc);
            if (!json.has("animations")) throw new IllegalStateException(loc + ": no animations in animation file");
            return Set.copyOf(json.getAsJsonObject("animations").keySet());
        });
    }

    // Runs every controller's handler once; animations the file does not have are logged once, as GeckoLib does.
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        Set<String> known = getAnimationNames(getAnimationResource(animatable));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.handleAnimationState(state);
            RawAnimation raw = controller.getCurrentRawAnimation();
            if (raw == null) continue;
            for (RawAnimation.Stage stage : raw.getAnimationStages()) {
                if (!known.contains(stage.animationName()) && WARNED.add(getAnimationResource(animatable) + "#" + stage.animationName()))
                    LOGGER.warn("Could not find animation: {} in {} for controller {}", stage.animationName(), getAnimationResource(animatable), controller.getName());
            }
        }
    }

    private static void addBones(JsonObject geometry, List<String> out) {
        if (!geometry.has("bones")) return;
        for (JsonElement bone : geometry.getAsJsonArray("bones")) out.add(bone.getAsJsonObject().get("name").getAsString());
    }

    // Opens assets/<namespace>/<path> from the classpath; throws when it is not there.
    public static InputStream openResource(ResourceLocation location) {
        // Reads from the classpath, so resource packs have no effect; GeckoLib goes through the
        // game's resource manager.
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = (cl != null ? cl : GeoModel.class.getClassLoader()).getResourceAsStream(path);
        if (in == null) throw new IllegalStateException(location + ": unable to find resource " + path);
        return in;
    }

    public static void requireResource(ResourceLocation location) {
        try (InputStream in = openResource(location)) {
            // present
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readJson(ResourceLocation location) {
        InputStream in = openResource(location);
        try (in) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw new IllegalStateException(location + ": invalid json: " + e.getMessage(), e);
        }
    }
}
