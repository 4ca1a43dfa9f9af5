// Stand-in for Mojang's Uniform (plain, for the console and tests): a named shader uniform that keeps the
// values set on it (nothing is uploaded).
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, String type, int count) {
        this.name = name;
        // The type argument is ignored and values are always floats, whereas Mojang's Uniform
        // keeps integer types in an int buffer.
        this.values = new float[Math.max(1, count)];
    }

    public String getName() {
        return name;
    }

    /** The values last set (a copy). */
    public float[] values() {
        return values.clone();
    }

    // set(float)
    public void m_5985_(float x) {
        values[0] = x;
    }

    // set(float, float)
    public void m_7971_(float x, float y) {
        values[0] = x;
        if (values.length > 1) {
            values[1] = y;
        }
    }
}
