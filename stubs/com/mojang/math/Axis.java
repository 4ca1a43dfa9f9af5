// Stand-in for Mojang's Axis (plain, for the console and tests): a rotation axis giving JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle); // YP
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle); // ZP

    // rotation(float radians)
    Quaternionf m_252961_(float radians);

    // rotationDegrees(float)
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
