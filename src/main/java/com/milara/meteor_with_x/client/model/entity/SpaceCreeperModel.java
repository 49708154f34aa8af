/*
 * Binds the space creeper entity to GeckoLib's defaulted model, which resolves geometry, texture
 * and animation files from the "space_creeper" resource name.
 */
package com.milara.meteor_with_x.client.model.entity;

import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SpaceCreeperModel extends DefaultedEntityGeoModel<SpaceCreeperEntity> {
    public SpaceCreeperModel() {
        super(ResourceLocation.fromNamespaceAndPath("meteor_with_x", "space_creeper"));
    }
}
