// Stand-in for Mojang's RenderSystem (plain, for the console and tests): GPU state calls are no-ops, except
// the current shader and shader textures, which are kept for the draws that follow.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final int[] SHADER_TEXTURES = new int[12];

    /**
     * The blend, depth and cull calls have empty bodies and change no state; in the game each sets
     * the matching GL state.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) {
            SHADER_TEXTURES[unit] = textureId;
        }
    }
}
