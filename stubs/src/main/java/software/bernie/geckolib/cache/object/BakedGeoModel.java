// Stand-in for the host's software.bernie.geckolib.cache.object.BakedGeoModel: a loaded geo model (its bone names).
package software.bernie.geckolib.cache.object;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public record BakedGeoModel(ResourceLocation source, List<String> boneNames) {
    public boolean hasBone(String name) { return boneNames.contains(name); }
}
