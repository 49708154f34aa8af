// Stand-in for the host's net.minecraft.network.syncher.EntityDataAccessor: the id and kind of a synced value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
