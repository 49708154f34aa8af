// Stand-in for the host's net.minecraft.network.RegistryFriendlyByteBuf: a byte buffer that also knows the registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryFriendlyByteBuf(ByteBuf source) { this(source, RegistryAccess.BUILTIN); }

    public RegistryAccess registryAccess() { return registryAccess; }
}
