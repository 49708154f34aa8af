/*
 * Binds the meteor entity to GeckoLib's defaulted model, which resolves geometry, texture and
 * animation files from the single "meteor" resource name.
 */
package com.milara.meteor_with_x.client.model.entity;

import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class MeteorModel extends DefaultedEntityGeoModel<MeteorEntity> {
    public MeteorModel() {
        super(ResourceLocation.fromNamespaceAndPath("meteor_with_x", "meteor"));
    }
}
