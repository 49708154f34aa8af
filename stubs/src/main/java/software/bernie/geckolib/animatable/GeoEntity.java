// Stand-in for the host's software.bernie.geckolib.animatable.GeoEntity: a GeoAnimatable entity.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
