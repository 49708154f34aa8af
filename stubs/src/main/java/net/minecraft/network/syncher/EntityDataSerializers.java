// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializers: the value kinds entities sync.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    /**
     * These serializers only copy values, while the game's also carry stream codecs for sending
     * the values over the network.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.simple(ItemStack::copy);
}
