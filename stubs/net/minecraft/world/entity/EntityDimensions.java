// Stand-in for Minecraft's EntityDimensions (plain, for the console and tests): a hitbox width and height.
package net.minecraft.world.entity;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;

    /**
     * Unlike Minecraft's, takes no fixed flag.
     */
    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }
}
