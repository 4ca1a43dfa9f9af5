// Stand-in for Forge's LivingEntityUseItemEvent (plain, for the console and tests): Start cancelled -> the
// entity does not start using the item; otherwise it uses it for getDuration() ticks.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent extends LivingEvent {

    private final int duration;

    /**
     * item is dropped and duration is fixed; Forge's event offers getItem and setDuration.
     */
    private LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, int duration) {
        super(entity);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public static class Start extends LivingEntityUseItemEvent {
        public Start(LivingEntity entity, ItemStack item, int duration) {
            super(entity, item, duration);
        }
    }
}
