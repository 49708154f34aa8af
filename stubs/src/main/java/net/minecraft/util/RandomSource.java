// Stand-in for the host's net.minecraft.util.RandomSource: random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * The game's interface also has fork, setSeed and nextGaussian, which this stub lacks.
     */
    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    static RandomSource create() { return of(new Random()); }

    static RandomSource create(long seed) { return of(new Random(seed)); }

    private static RandomSource of(Random r) {
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }

            public int nextInt(int bound) { return r.nextInt(bound); }

            public long nextLong() { return r.nextLong(); }

            public boolean nextBoolean() { return r.nextBoolean(); }

            public float nextFloat() { return r.nextFloat(); }

            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
