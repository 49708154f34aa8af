// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializer: how a synced value is copied.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> simple(UnaryOperator<T> copier) { return copier::apply; }
}
