// Stand-in for Minecraft: a source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft's create() gives a LegacyRandomSource, whereas this stub wraps java.util.Random and
 * has no setSeed, nextLong or fork.
 */
public interface RandomSource {
    static RandomSource create() {
        return new Simple(new Random());
    }

    int nextInt();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    final class Simple implements RandomSource {
        private final Random random;

        Simple(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
