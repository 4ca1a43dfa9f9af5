// Stand-in for Minecraft's RenderType (plain, for the console and tests): a named render state with a vertex
// format and mode. Drawing a batch runs the state's setup, "uploads" the vertices and runs the clear.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> TEXT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // bufferSize, affectsCrumbling and sortOnUpload are ignored, so batches are never sorted,
        // where the game sorts the quads before upload when sortOnUpload is set.
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public String name() {
        return f_110133_;
    }

    // format()
    public VertexFormat m_110508_() {
        return format;
    }

    // mode()
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    /** Draws the batch in the builder: setup, upload and draw with the current shader, clear. */
    public void end(BufferBuilder builder) {
        if (!builder.building()) {
            return;
        }
        BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
        m_110185_();
        BufferUploader.m_231202_(rendered);
        m_110188_();
    }

    // create(String, VertexFormat, VertexFormat.Mode, int, boolean, boolean, CompositeState)
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    // text(ResourceLocation)
    public static RenderType m_110497_(ResourceLocation texture) {
        return TEXT.computeIfAbsent(texture, t -> m_173215_("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                        .m_173292_(RENDERTYPE_TEXT_SHADER)
                        .m_173290_(new TextureStateShard(t, false, false))
                        .m_110685_(f_110139_)
                        .m_110671_(f_110152_)
                        .m_110691_(false)));
    }

    /** The body render type of entity models (entityCutoutNoCull). */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // No overlay state is set, where the game's entityCutoutNoCull also turns the overlay
        // texture on.
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> m_173215_("entity_cutout_no_cull",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_()
                        .m_173292_(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                        .m_173290_(new TextureStateShard(t, false, false))
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110691_(true)));
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + f_110133_ + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;
        /**
         * Only a flag shown in toString, where the game maps it to an outline property that gives
         * the type an outline counterpart for glowing entities.
         */
        private final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        // builder()
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return "CompositeState" + states + (outline ? " outline" : "");
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = f_110147_;
            private ShaderStateShard shaderState = NO_SHADER;
            private TransparencyStateShard transparencyState = NO_TRANSPARENCY;
            private DepthTestStateShard depthTestState = LEQUAL_DEPTH_TEST;
            private CullStateShard cullState = CULL;
            private LightmapStateShard lightmapState = NO_LIGHTMAP;
            private OutputStateShard outputState = MAIN_TARGET;
            private WriteMaskStateShard writeMaskState = COLOR_DEPTH_WRITE;

            CompositeStateBuilder() {
            }

            // setTextureState(EmptyTextureStateShard)
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) {
                this.textureState = state;
                return this;
            }

            // setShaderState(ShaderStateShard)
            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            // setTransparencyState(TransparencyStateShard)
            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            // setDepthTestState(DepthTestStateShard)
            public CompositeStateBuilder m_110663_(DepthTestStateShard state) {
                this.depthTestState = state;
                return this;
            }

            // setCullState(CullStateShard)
            public CompositeStateBuilder m_110661_(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            // setLightmapState(LightmapStateShard)
            public CompositeStateBuilder m_110671_(LightmapStateShard state) {
                this.lightmapState = state;
                return this;
            }

            // setOutputState(OutputStateShard)
            public CompositeStateBuilder m_110675_(OutputStateShard state) {
                this.outputState = state;
                return this;
            }

            // setWriteMaskState(WriteMaskStateShard)
            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            // createCompositeState(boolean outline)
            public CompositeState m_110691_(boolean outline) {
                // Eight shards, set up in this order, where the game's composite state also holds
                // overlay, layering, texturing, line and color-logic shards.
                return new CompositeState(List.of(textureState, shaderState, transparencyState, depthTestState,
                        cullState, lightmapState, outputState, writeMaskState), outline);
            }
        }
    }
}
