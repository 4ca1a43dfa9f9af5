// Stand-in for Minecraft's CrossbowItem (plain, for the console and tests): held in use while it charges.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** getUseDuration: the 25-tick charge plus 3. */
    @Override
    public int m_8105_(ItemStack stack) {
        // Ignores Quick Charge, which shortens Minecraft's charge.
        return 28;
    }
}
