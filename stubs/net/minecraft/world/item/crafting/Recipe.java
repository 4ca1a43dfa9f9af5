// Stand-in for Minecraft's Recipe (plain, for the console and tests).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Only two of Minecraft's Recipe methods; no matches or assemble.
 */
public interface Recipe<C> {
    /** getIngredients */
    NonNullList<Ingredient> m_7527_();

    /** getResultItem: the recipe's own output stack (not a copy). */
    ItemStack m_8043_(RegistryAccess registries);
}
