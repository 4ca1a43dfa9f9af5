// Stand-in for Minecraft's GroundPathNavigation (plain, for the console and tests): navigation for walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean canOpenDoors) {
        // Only stored; Minecraft hands it to the node evaluator that plans paths.
        this.canOpenDoors = canOpenDoors;
    }

    /** canOpenDoors */
    public boolean m_26576_() {
        return canOpenDoors;
    }
}
