// Stand-in for Minecraft's CreativeModeTabs (plain, for the console and tests).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    /** FUNCTIONAL_BLOCKS */
    public static final ResourceKey<CreativeModeTab> f_256791_ =
            ResourceKey.m_135785_(ResourceKey.<CreativeModeTab>m_135788_(new ResourceLocation("creative_mode_tab")),
                    new ResourceLocation("minecraft", "functional_blocks"));

    private CreativeModeTabs() {
    }
}
