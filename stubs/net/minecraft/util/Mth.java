// Stand-in for Minecraft's Mth (plain, for the console and tests): the few maths helpers the mod calls.
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    /** sin (radians). */
    public static float m_14031_(float radians) {
        // This is an exact Math.sin, while the game reads a lookup table, so results can differ
        // slightly; cos below differs in the same way.
        return (float) Math.sin(radians);
    }

    /** cos (radians). */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** clamp(value, min, max). */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
