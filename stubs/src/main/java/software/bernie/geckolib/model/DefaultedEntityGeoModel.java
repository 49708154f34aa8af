// Stand-in for the host's software.bernie.geckolib.model.DefaultedEntityGeoModel: geo/animation/texture paths from one entity name.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation modelPath, animationsPath, texturePath;

    /**
     * Only this constructor exists; GeckoLib's class also has one taking a flag that turns the
     * head bone with the look direction.
     */
    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.getNamespace(), name = assetSubpath.getPath();
        this.modelPath = ResourceLocation.fromNamespaceAndPath(ns, "geo/entity/" + name + ".geo.json");
        this.animationsPath = ResourceLocation.fromNamespaceAndPath(ns, "animations/entity/" + name + ".animation.json");
        this.texturePath = ResourceLocation.fromNamespaceAndPath(ns, "textures/entity/" + name + ".png");
    }

    @Override
    public ResourceLocation getModelResource(T animatable) { return modelPath; }

    @Override
    public ResourceLocation getTextureResource(T animatable) { return texturePath; }

    @Override
    public ResourceLocation getAnimationResource(T animatable) { return animationsPath; }
}
