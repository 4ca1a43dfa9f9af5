// Stand-in for Minecraft's Mirror (structure mirroring; plain, for the console and tests).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE(null),
    /** Flips north and south. */
    LEFT_RIGHT(Direction.Axis.Z),
    /** Flips east and west. */
    FRONT_BACK(Direction.Axis.X);

    private final Direction.Axis flipped;

    Mirror(Direction.Axis flipped) {
        this.flipped = flipped;
    }

    /** getRotation: CLOCKWISE_180 when this mirror flips the facing's axis, else NONE. */
    public Rotation m_54846_(Direction facing) {
        return flipped != null && facing.m_122434_() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
