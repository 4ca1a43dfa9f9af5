// Stand-in for Minecraft's Item (plain, for the console and tests): an item kind; stacks point at it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    /**
     * Properties are ignored; Minecraft reads stack size and durability from them.
     */
    public Item(Properties properties) {
    }

    /** getUseDuration: ticks the item can be held in use (0: not usable). */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** useOn: right-click on a block with this item. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        String id = Items.nameOf(this);
        return id != null ? id : super.toString();
    }

    public static class Properties {
    }
}
