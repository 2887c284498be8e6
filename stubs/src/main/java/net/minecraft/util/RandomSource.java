// Stand-in for the host's API (Minecraft/NeoForge are not available here): RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Only nextInt(bound) and nextDouble exist here, each passed to one java.util.Random; Minecraft's
 * RandomSource has many more methods.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    int nextInt(int bound);

    double nextDouble();
}
