// Stand-in for Minecraft's EquipmentSlot (plain, for the console and tests): hands and armour slots.
package net.minecraft.world.entity;

/**
 * Lacks Minecraft's slot type and index.
 */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
