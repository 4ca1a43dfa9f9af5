// Stand-in for Minecraft's block state Property (a named property with its allowed values; plain, for the console and tests).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality here is identity; Minecraft's properties are equal when name and value class match.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getValueClass */
    public Class<T> m_61709_() {
        return valueClass;
    }

    /** The allowed values, first one first. */
    public List<T> m_6908_() {
        return values;
    }

    /** The value's name as written in a state ("north", "2"). */
    public String m_6940_(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + values + "}";
    }
}
