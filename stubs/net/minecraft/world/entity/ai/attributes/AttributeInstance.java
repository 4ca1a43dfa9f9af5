// Stand-in for Minecraft's AttributeInstance (plain, for the console and tests): a base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        // Minecraft's instance marks itself dirty here and caches getValue, but this one keeps no
        // cache and recomputes the value on every call.
        baseValue = value;
    }

    /** getModifier(UUID) */
    @Nullable
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addTransientModifier: throws if that UUID is already applied. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id, modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier(UUID): no-op if absent. */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** getValue: base, plus additions, times (1 + base multipliers), times each (1 + total multiplier). */
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.ADDITION) {
                value += m.amount;
            }
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * m.amount;
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0 + m.amount;
            }
        }
        return attribute.m_6740_(result);
    }
}
