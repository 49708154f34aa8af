/*
 * Renders the space cat entity with GeckoLib using the space cat model. Its only change to the
 * defaults is a 0.3-block shadow radius.
 */
package com.milara.meteor_with_x.client.renderer.entity;

import com.milara.meteor_with_x.client.model.entity.SpaceCatModel;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SpaceCatRenderer extends GeoEntityRenderer<SpaceCatEntity> {
    public SpaceCatRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SpaceCatModel());
        this.shadowRadius = 0.3f;
    }
}
