// Stand-in for Minecraft's RandomSource (not the real game): random numbers from a seeded java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); } // create: randomly seeded

    static RandomSource m_216335_(long seed) { // create(seed)
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) { return random.nextInt(bound); }

            @Override
            public long m_188505_() { return random.nextLong(); }

            @Override
            public float m_188501_() { return random.nextFloat(); }

            @Override
            public double m_188500_() { return random.nextDouble(); }
        };
    }

    int m_188503_(int bound); // nextInt: 0 (inclusive) to bound (exclusive)

    long m_188505_(); // nextLong

    float m_188501_(); // nextFloat: 0 to 1

    double m_188500_(); // nextDouble: 0 to 1
}
