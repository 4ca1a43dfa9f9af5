// Stand-in for Minecraft's Camera (plain, for the console and tests): a first-person camera at an entity's
// eyes, looking along its rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private double x;
    private double y;
    private double z;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();

    /** Puts the camera at the entity's eyes with its yaw and pitch (setup). */
    public void setup(Entity entity, float partialTick) {
        // partialTick is ignored, so the current position is used; Minecraft's Camera interpolates
        // between the previous and current tick.
        this.x = entity.m_20185_();
        this.y = entity.m_20188_();
        this.z = entity.m_20189_();
        this.position = new Vec3(x, y, z);
        this.rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180F),
                entity.m_146909_() * ((float) Math.PI / 180F), 0.0F);
    }

    // getPosition()
    public Vec3 m_90583_() {
        return position;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    // rotation()
    public Quaternionf m_253121_() {
        return rotation;
    }
}
