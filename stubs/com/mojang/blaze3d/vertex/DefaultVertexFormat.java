// Stand-in for Mojang's DefaultVertexFormat (plain, for the console and tests): the formats the mod and the
// stand-in's render types use.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85816_ = new VertexFormat("Position", "Color", "UV2"); // POSITION_COLOR_LIGHTMAP
    public static final VertexFormat f_85817_ = new VertexFormat("Position", "UV0"); // POSITION_TEX
    public static final VertexFormat f_85818_ = new VertexFormat("Position", "Color", "UV0"); // POSITION_COLOR_TEX
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("Position", "Color", "UV0", "UV2");
    /**
     * The game's NEW_ENTITY also ends with a padding element, which is left out here.
     */
    public static final VertexFormat NEW_ENTITY =
            new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
