/*
 * Keeps one Random that init replaces and seed reseeds, so one seed gives one sequence.
 */
package dormerix.core;

import java.util.Random;

/**
 * Shared random numbers for the game.
 */
public final class MathUtil {

    private static Random random = new Random();

    public static void init() {
        random = new Random();
    }

    public static void seed(int seed) {
        random.setSeed(seed);
    }

    /**
     * Returns 0..n-1.
     */
    public static int randomInt(int n) {
        // The unsigned shift clears the sign bit, so the remainder is never negative.
        return (random.nextInt() >>> 1) % n;
    }
}
