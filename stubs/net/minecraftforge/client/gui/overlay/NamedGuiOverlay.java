// Stand-in for Forge's NamedGuiOverlay (plain, for the console and tests): a HUD overlay's id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the id; Forge's record also holds the overlay itself.
 */
public record NamedGuiOverlay(ResourceLocation id) {
}
