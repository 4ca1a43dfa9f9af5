// Stand-in for Minecraft's RenderStateShard (plain, for the console and tests): a named piece of render
// state with setup and clear actions. GPU state shards do nothing; the actions given by callers (e.g. an
// output target's bind/unbind) run when a batch using the state is drawn.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    private static final Runnable NOTHING = () -> {
    };

    protected final String f_110133_; // name
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    // setupRenderState()
    public void m_110185_() {
        setupState.run();
    }

    // clearRenderState()
    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    // Shaders of vanilla render types; the stand-in loads no vanilla shader, so they supply null.
    protected static final ShaderStateShard f_173077_ = new ShaderStateShard("rendertype_outline"); // RENDERTYPE_OUTLINE_SHADER
    protected static final ShaderStateShard f_268568_ = new ShaderStateShard("rendertype_text_background"); // RENDERTYPE_TEXT_BACKGROUND_SHADER
    protected static final ShaderStateShard f_268491_ = new ShaderStateShard("rendertype_text_background_see_through"); // RENDERTYPE_TEXT_BACKGROUND_SEE_THROUGH_SHADER
    protected static final ShaderStateShard RENDERTYPE_TEXT_SHADER = new ShaderStateShard("rendertype_text");
    protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard("rendertype_entity_cutout_no_cull");
    protected static final ShaderStateShard NO_SHADER = new ShaderStateShard("no_shader");

    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", NOTHING, NOTHING);
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", // TRANSLUCENT_TRANSPARENCY
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
            }, RenderSystem::disableBlend);
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard(); // NO_TEXTURE
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true); // LIGHTMAP
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard f_110110_ = new CullStateShard(false); // NO_CULL
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519); // NO_DEPTH_TEST
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false); // COLOR_WRITE
    /**
     * Binds nothing, where the game's main target binds the main framebuffer for writing.
     */
    protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target", NOTHING, NOTHING);

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), NOTHING);
        }

        ShaderStateShard(String vanillaShader) {
            super(vanillaShader, () -> RenderSystem.setShader(() -> null), NOTHING);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("no_texture", NOTHING, NOTHING);
        }

        protected EmptyTextureStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Binds nothing and ignores blur and mipmap, where the game's TextureStateShard sets
            // the shader texture and its filtering.
            super("texture[" + texture + "]");
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            // Does nothing, where the game's LightmapStateShard turns the lightmap layer on and
            // off.
            super(lightmap ? "lightmap" : "no_lightmap", NOTHING, NOTHING);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", cull ? NOTHING : RenderSystem::disableCull,
                    cull ? NOTHING : RenderSystem::enableCull);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int function) {
            // The function is ignored, where the game's shard turns depth testing on and sets the
            // function for anything but 519.
            super("depth_test[" + name + "]", NOTHING, NOTHING);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // Only the depth mask is switched and writeColor only changes the name, where the game
            // also turns color writes off when writeColor is false.
            super("write_mask[" + (writeColor ? "color" : "") + (writeDepth ? "depth" : "") + "]",
                    writeDepth ? NOTHING : () -> RenderSystem.depthMask(false),
                    writeDepth ? NOTHING : () -> RenderSystem.depthMask(true));
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
