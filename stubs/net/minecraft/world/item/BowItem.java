// Stand-in for Minecraft's BowItem (plain, for the console and tests).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** getPowerForTime: draw power for the charge ticks; 20 ticks or more give 1.0. */
    public static float m_40661_(int chargeTicks) {
        float f = chargeTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
