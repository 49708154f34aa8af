/*
 * Registers the mod's two sound events, humm and powerup, through a deferred register under the
 * meteor_with_x namespace. The suppliers return their event only after register has attached that
 * register to the event bus.
 */
package com.milara.meteor_with_x.sounds;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "meteor_with_x");

    public static final Supplier<SoundEvent> HUMM = registerSoundEvent("humm");
    public static final Supplier<SoundEvent> POWERUP = registerSoundEvent("powerup");

    private static Supplier<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("meteor_with_x", name);
        // Each id is meteor_with_x:<name>, and a variable-range event's hearing distance comes
        // from the volume it is played at.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
