// Stand-in for Minecraft's AttributeSupplier (plain, for the console and tests): an entity type's attributes
// with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        /** add(Attribute): with the attribute's default value. */
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        /** add(Attribute, double): adds or overrides with a base value. */
        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            // The builder stays open after build here, while Minecraft's throws
            // UnsupportedOperationException on a later add.
            return new AttributeSupplier(baseValues);
        }
    }
}
