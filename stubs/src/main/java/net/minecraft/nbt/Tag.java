// Stand-in for the host's net.minecraft.nbt.Tag: a saved value.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
