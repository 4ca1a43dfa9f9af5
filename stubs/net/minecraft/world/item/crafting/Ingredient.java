// Stand-in for Minecraft's Ingredient (plain, for the console and tests): the items one crafting slot accepts,
// read from recipe JSON ({"item": id} or {"tag": id}).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY: an empty slot. */
    public static final Ingredient f_43901_ = new Ingredient(Set.of());

    /** The vanilla item tags the stand-in knows (only the items that exist in it). */
    private static final Map<String, List<String>> ITEM_TAGS = Map.of(
            "minecraft:planks", List.of("minecraft:oak_planks", "minecraft:spruce_planks"));

    private final Set<Item> items;

    private Ingredient(Set<Item> items) {
        this.items = items;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        return stack != null && (items.isEmpty() ? stack.m_41619_() : items.contains(stack.m_41720_()));
    }

    static Ingredient fromJson(JsonObject json) {
        // Takes one object, not Minecraft's array of alternatives.
        List<String> ids = json.has("tag")
                ? ITEM_TAGS.getOrDefault(json.get("tag").getAsString(), List.of())
                : List.of(json.get("item").getAsString());
        Set<Item> items = new HashSet<>();
        for (String id : ids) {
            Item item = Items.byName(id);
            if (item == null) {
                throw new IllegalArgumentException("Unknown item '" + id + "'");
            }
            items.add(item);
        }
        if (items.isEmpty()) {
            throw new IllegalArgumentException("Unknown item tag " + json);
        }
        return new Ingredient(items);
    }
}
