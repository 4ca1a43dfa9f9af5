// Stand-in for Mojang's PoseStack (plain, for the console and tests): a stack of JOML transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    // translate(double, double, double)
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    // translate(float, float, float)
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    // scale(float, float, float)
    public void m_85841_(float x, float y, float z) {
        poses.getLast().pose.scale(x, y, z);
    }

    // mulPose(Quaternionf)
    public void m_252781_(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
    }

    // pushPose()
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    // popPose()
    public void m_85849_() {
        // Popping the last pose throws here. The game's popPose just removes it, and the next
        // last() then fails on the empty deque.
        if (poses.size() <= 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        poses.removeLast();
    }

    // last()
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        /**
         * Only the position matrix is kept; the game's Pose also carries a normal matrix that
         * scaling and rotation update.
         */
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        // pose()
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
