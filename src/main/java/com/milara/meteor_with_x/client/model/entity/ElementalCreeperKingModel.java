/*
 * Supplies the GeckoLib model for the elemental creeper king, resolving its geometry and
 * animations from the demon_king_space_creeper resource name rather than from the entity's own
 * name.
 */
package com.milara.meteor_with_x.client.model.entity;

import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class ElementalCreeperKingModel extends DefaultedEntityGeoModel<ElementalCreeperKingEntity> {

    public ElementalCreeperKingModel() {
        super(ResourceLocation.fromNamespaceAndPath("meteor_with_x", "demon_king_space_creeper"));
    }

    @Override
    public ResourceLocation getTextureResource(ElementalCreeperKingEntity object) {
        // Returns the same fixed PNG for every instance, whatever the entity's state.
        return ResourceLocation.fromNamespaceAndPath("meteor_with_x", "textures/entity/demon_king_space_creeper.png");
    }
}
