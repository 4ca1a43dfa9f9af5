// Stand-in for Minecraft's RandomSource (plain, for the console and tests), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a new source with a random seed. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public double m_188583_() {
                return random.nextGaussian();
            }
        };
    }

    /** nextInt(bound): uniform in [0, bound). */
    int m_188503_(int bound);

    /** nextFloat(): uniform in [0, 1). */
    float m_188501_();

    /** nextDouble(): uniform in [0, 1). */
    double m_188500_();

    /** nextGaussian(). */
    double m_188583_();

    /** nextIntBetweenInclusive(min, max). */
    default int m_216332_(int min, int max) {
        return min + m_188503_(max - min + 1);
    }
}
