/*
 * Registers the mod's five entity types in a deferred register under the meteor_with_x namespace.
 * Each builder sets the factory, mob category, hitbox size and how far clients track the entity.
 * The holders resolve only after register has been called with the mod event bus.
 */
package com.milara.meteor_with_x.entity;

import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.MeteorEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "meteor_with_x");

    public static final DeferredHolder<EntityType<?>, EntityType<MeteorEntity>> METEOR =
            ENTITY_TYPES.register("meteor", () -> EntityType.Builder.<MeteorEntity>of(MeteorEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("meteor"));

    public static final DeferredHolder<EntityType<?>, EntityType<SpaceCreeperEntity>> SPACE_CREEPER =
            ENTITY_TYPES.register("space_creeper", () -> EntityType.Builder.of(SpaceCreeperEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.7f)
                    .clientTrackingRange(8)
                    .build("space_creeper"));

    public static final DeferredHolder<EntityType<?>, EntityType<SpaceCatEntity>> SPACE_CAT =
            ENTITY_TYPES.register("space_cat", () -> EntityType.Builder.of(SpaceCatEntity::new, MobCategory.CREATURE)
                    .sized(0.5f, 0.55f)
                    .eyeHeight(0.35f)
                    .clientTrackingRange(8)
                    .build("space_cat"));

    public static final DeferredHolder<EntityType<?>, EntityType<ElementalCreeperKingEntity>> ELEMENTAL_CREEPER_KING =
            ENTITY_TYPES.register("elemental_creeper_king", () -> EntityType.Builder.of(ElementalCreeperKingEntity::new, MobCategory.MONSTER)
                    .sized(0.8f, 1.9f)
                    .clientTrackingRange(16)
                    .build("elemental_creeper_king"));

    // 念力物品实体
    public static final DeferredHolder<EntityType<?>, EntityType<TelekinesisItemEntity>> TELEKINESIS_ITEM =
            ENTITY_TYPES.register("telekinesis_item", () -> EntityType.Builder.<TelekinesisItemEntity>of(TelekinesisItemEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .noSave()
                    .build("telekinesis_item"));


    public static void register(IEventBus eventBus) {
        // Attaching to the bus is what makes the deferred entries register. Without this call,
        // every holder above stays unresolved.
        ENTITY_TYPES.register(eventBus);
    }


}
