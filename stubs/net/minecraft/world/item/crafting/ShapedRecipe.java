// Stand-in for Minecraft's ShapedRecipe (plain, for the console and tests): a pattern of keyed ingredients.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ShapedRecipe implements Recipe<Object> {
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    private ShapedRecipe(NonNullList<Ingredient> ingredients, ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    /** Reads "pattern", "key" and "result" of a minecraft:crafting_shaped recipe; cells are listed row by row. */
    static ShapedRecipe fromJson(JsonObject json) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        // Width comes from the first row only, with no check of other rows, of undefined or unused
        // keys or of the 3x3 limit, and empty edges are kept; Minecraft checks and trims all of
        // these.
        int width = pattern.get(0).getAsString().length();
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * pattern.size(), Ingredient.f_43901_);
        for (int row = 0; row < pattern.size(); row++) {
            String line = pattern.get(row).getAsString();
            for (int col = 0; col < line.length(); col++) {
                String symbol = String.valueOf(line.charAt(col));
                if (!symbol.equals(" ")) {
                    ingredients.set(row * width + col, Ingredient.fromJson(key.getAsJsonObject(symbol)));
                }
            }
        }
        JsonObject out = json.getAsJsonObject("result");
        Item item = Items.byName(out.get("item").getAsString());
        if (item == null) {
            throw new IllegalArgumentException("Unknown result item " + out);
        }
        return new ShapedRecipe(ingredients, new ItemStack(item, out.has("count") ? out.get("count").getAsInt() : 1));
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }
}
