package com.milara.meteor_with_x.event;

import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * 实体属性注册事件处理器
 * 注册 SpaceCreeper、SpaceCat 和 ElementalCreeperKing 的属性
 */
@EventBusSubscriber(modid = "meteor_with_x")
public class EntityAttributeHandler {

    /**
     * 属性创建事件
     * 注册自定义实体的生物属性
     */
    @SubscribeEvent
    public static void onAttributeCreation(EntityAttributeCreationEvent event) {
        // SpaceCreeper (苦力怕)
        event.put(ModEntities.SPACE_CREEPER.get(), SpaceCreeperEntity.createAttributes().build());
        // SpaceCat (猫猫)
        event.put(ModEntities.SPACE_CAT.get(), SpaceCatEntity.createAttributes().build());
        // ElementalCreeperKing (元素魔王 - 闪电进化后)
        event.put(ModEntities.ELEMENTAL_CREEPER_KING.get(), 
                ElementalCreeperKingEntity.createAttributes().build());
    }
}
