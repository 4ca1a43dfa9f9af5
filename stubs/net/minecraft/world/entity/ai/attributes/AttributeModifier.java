// Stand-in for Minecraft's AttributeModifier (plain, for the console and tests).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    final UUID id;
    final String name;
    final double amount;
    final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /**
     * Minecraft's constants also carry numeric ids, but these carry none.
     */
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + ", " + operation + " " + amount + ", " + id + "}";
    }
}
