// Stand-in for Minecraft's MapColor (a block's colour on maps; plain, for the console and tests).
package net.minecraft.world.level.material;

/**
 * Only three of the game's map colours are defined here.
 */
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    /** COLOR_BROWN */
    public static final MapColor f_283748_ = new MapColor(26, 0x664C33);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
