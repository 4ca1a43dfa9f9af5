// Stand-in for Minecraft's EntityRendererProvider (plain, for the console and tests): builds an entity
// renderer from the shared rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    // create(Context)
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ModelManager modelManager;
        private final Font font;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ModelManager modelManager, Font font) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.modelManager = modelManager;
            this.font = font;
        }

        // getEntityRenderDispatcher()
        public EntityRenderDispatcher m_174022_() {
            return entityRenderDispatcher;
        }

        // bakeLayer(ModelLayerLocation)
        public ModelPart m_174023_(ModelLayerLocation layer) {
            // Gives a fresh part named after the layer, with no geometry; Minecraft bakes the
            // layer from its loaded model set.
            return new ModelPart(layer.toString());
        }

        // getModelManager()
        public ModelManager m_266367_() {
            return modelManager;
        }

        // getFont()
        public Font m_174028_() {
            return font;
        }
    }
}
