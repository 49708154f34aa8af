/*
 * Binds the space cat entity to GeckoLib's defaulted model, which resolves geometry, texture and
 * animation files from the "space_cat" resource name.
 */
package com.milara.meteor_with_x.client.model.entity;

import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SpaceCatModel extends DefaultedEntityGeoModel<SpaceCatEntity> {
    public SpaceCatModel() {
        super(ResourceLocation.fromNamespaceAndPath("meteor_with_x", "space_cat"));
    }
}
