// Stand-in for Minecraft's OpenDoorGoal (plain, for the console and tests). The stand-in world has no door blocks
// (only the mod's boards are ever placed), so there is never a door in the mob's way to open.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    /**
     * Both arguments are ignored, while Minecraft's goal uses closeDoor to shut doors behind the
     * mob.
     */
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
    }

    /** canUse: a door ahead of a door-opening mob; none exist in the stand-in. */
    @Override
    public boolean m_8036_() {
        return false;
    }
}
