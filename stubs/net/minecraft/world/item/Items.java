// Stand-in for Minecraft's Items (plain, for the console and tests): the vanilla items the mod and its recipe name,
// and the id lookup the stand-in's recipes use.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    private static final Map<String, Item> BY_NAME = new HashMap<>();
    private static final Map<Item, String> NAMES = new HashMap<>();

    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(5.0F, new Item.Properties()));
    public static final Item f_42386_ = register("iron_axe", new AxeItem(8.0F, new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(6.0F, new Item.Properties()));
    public static final Item f_42391_ = register("diamond_axe", new AxeItem(8.0F, new Item.Properties()));
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(7.0F, new Item.Properties()));
    public static final Item f_42396_ = register("netherite_axe", new AxeItem(9.0F, new Item.Properties()));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties()));
    public static final Item f_42412_ = register("arrow");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42468_ = register("iron_helmet");
    public static final Item f_42469_ = register("iron_chestplate");
    public static final Item f_42470_ = register("iron_leggings");
    public static final Item f_42471_ = register("iron_boots");
    public static final Item f_42472_ = register("diamond_helmet");
    public static final Item f_42473_ = register("diamond_chestplate");
    public static final Item f_42474_ = register("diamond_leggings");
    public static final Item f_42475_ = register("diamond_boots");
    public static final Item f_42480_ = register("netherite_helmet");
    public static final Item f_42481_ = register("netherite_chestplate");
    public static final Item f_42482_ = register("netherite_leggings");
    public static final Item f_42483_ = register("netherite_boots");
    public static final Item f_42647_ = register("oak_planks");
    public static final Item f_42700_ = register("spruce_planks");
    /** CROSSBOW */
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties()));

    private Items() {
    }

    private static Item register(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    /**
     * Only these two maps are filled, unlike Minecraft, which enters each item into the built-in
     * item registry.
     */
    private static Item register(String path, Item item) {
        BY_NAME.put("minecraft:" + path, item);
        NAMES.put(item, "minecraft:" + path);
        return item;
    }

    /** The item with that id: the vanilla items above, else Forge's item registry (mod items); null if unknown. */
    @Nullable
    public static Item byName(String id) {
        // Minecraft's Items has no such lookup; a bare id gets the minecraft namespace, so "bow"
        // and "minecraft:bow" find the same item.
        String full = id.contains(":") ? id : "minecraft:" + id;
        Item item = BY_NAME.get(full);
        return item != null ? item : ForgeRegistries.ITEMS.getValue(new ResourceLocation(full));
    }

    /** The id of a vanilla item above, else null. */
    @Nullable
    static String nameOf(Item item) {
        return NAMES.get(item);
    }
}
