// Stand-in for Minecraft's SoundEvents (plain, for the console and tests): the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    /** ARROW_SHOOT */
    public static final SoundEvent f_11687_ = new SoundEvent("minecraft:entity.arrow.shoot");
    /** CROSSBOW_SHOOT */
    public static final SoundEvent f_11847_ = new SoundEvent("minecraft:item.crossbow.shoot");

    private SoundEvents() {
    }
}
