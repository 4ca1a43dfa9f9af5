// Stand-in for Minecraft's AttributeMap (plain, for the console and tests): a living entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Builds every instance at once, while Minecraft's map creates each one on its first
        // lookup.
        supplier.baseValues.forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    /** getInstance: null when the entity type lacks the attribute. */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }
}
