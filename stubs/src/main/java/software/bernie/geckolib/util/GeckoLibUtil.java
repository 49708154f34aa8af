// Stand-in for the host's software.bernie.geckolib.util.GeckoLibUtil: makes instance caches.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.InstancedAnimatableInstanceCache;

public final class GeckoLibUtil {
    private GeckoLibUtil() {}

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        // Always instanced, unlike GeckoLib for singleton animatables.
        return new InstancedAnimatableInstanceCache(animatable);
    }
}
