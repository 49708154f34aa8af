/*
 * Renders the meteor entity with GeckoLib using the meteor model. Its only change to the defaults
 * is a small 0.3-block shadow radius.
 */
package com.milara.meteor_with_x.client.renderer.entity;

import com.milara.meteor_with_x.client.model.entity.MeteorModel;
import com.milara.meteor_with_x.entity.custom.MeteorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MeteorRenderer extends GeoEntityRenderer<MeteorEntity>{
    public MeteorRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new MeteorModel());
        this.shadowRadius = 0.3f;
    }


}
