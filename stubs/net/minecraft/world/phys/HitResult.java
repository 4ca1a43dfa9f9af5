// Stand-in for Minecraft's HitResult (what a ray hit; plain, for the console and tests).
package net.minecraft.world.phys;

/**
 * Unlike the game's HitResult, this one has no getType.
 */
public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** getLocation */
    public Vec3 m_82450_() {
        return f_82445_;
    }
}
