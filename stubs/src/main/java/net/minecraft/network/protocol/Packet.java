// Stand-in for the host's net.minecraft.network.protocol.Packet: a message handled by a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
