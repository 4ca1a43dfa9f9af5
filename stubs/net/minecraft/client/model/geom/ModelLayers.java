// Stand-in for Minecraft's ModelLayers (plain, for the console and tests): the player model layers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = layer("player", "main"); // PLAYER
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor"); // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor"); // PLAYER_OUTER_ARMOR
    public static final ModelLayerLocation f_171166_ = layer("player_slim", "main"); // PLAYER_SLIM

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
