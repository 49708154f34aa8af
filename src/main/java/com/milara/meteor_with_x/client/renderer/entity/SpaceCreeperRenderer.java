/*
 * Renders the space creeper entity with GeckoLib using the space creeper model. Its only change to
 * the defaults is a 0.3-block shadow radius.
 */
package com.milara.meteor_with_x.client.renderer.entity;

import com.milara.meteor_with_x.client.model.entity.SpaceCreeperModel;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SpaceCreeperRenderer extends GeoEntityRenderer<SpaceCreeperEntity> {
    public SpaceCreeperRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SpaceCreeperModel());
        this.shadowRadius = 0.3f;
    }
}
