// Stand-in for Mojang's VertexConsumer (plain, for the console and tests): element-by-element vertex writing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    // vertex(double, double, double)
    VertexConsumer m_5483_(double x, double y, double z);

    // color(int, int, int, int)
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    // uv(float, float)
    VertexConsumer m_7421_(float u, float v);

    // uv2(int, int)
    VertexConsumer m_7120_(int u, int v);

    // endVertex()
    void m_5752_();

    // uv2(int): packed lightmap coordinates, low and high 16 bits
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    // vertex(Matrix4f, float, float, float): transforms the point, then writes the position
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f point = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(point.x(), point.y(), point.z());
    }
}
