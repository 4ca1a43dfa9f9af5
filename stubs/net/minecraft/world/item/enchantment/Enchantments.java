// Stand-in for Minecraft's Enchantments (plain, for the console and tests): the enchantments the mod uses.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    /** PIERCING */
    public static final Enchantment f_44961_ = new Enchantment("minecraft:piercing");
    /** POWER_ARROWS */
    public static final Enchantment f_44988_ = new Enchantment("minecraft:power");

    private Enchantments() {
    }
}
