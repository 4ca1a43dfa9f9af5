// Stand-in for Minecraft's Enchantment (plain, for the console and tests): an enchantment known by its id.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String id;

    Enchantment(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
