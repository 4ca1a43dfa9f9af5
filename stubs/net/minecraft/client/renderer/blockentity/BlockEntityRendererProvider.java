// Stand-in for Minecraft's BlockEntityRendererProvider (plain, for the console and tests): builds a block
// entity renderer from the shared rendering context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    // create(Context)
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Only the font is held here; Minecraft's Context also supplies the render dispatchers and
     * baked model layers.
     */
    class Context {
        private final Font font;

        public Context(Font font) {
            this.font = font;
        }

        // getFont()
        public Font m_173586_() {
            return font;
        }
    }
}
