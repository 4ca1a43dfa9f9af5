// Stand-in for Minecraft's SwordItem (plain, for the console and tests): a weapon adding damage to melee hits.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    /** attackDamage: what the sword adds to the holder's ATTACK_DAMAGE (vanilla: tier bonus + 3). */
    public SwordItem(float attackDamage, Properties properties) {
        super(properties);
        // Minecraft's takes a tier and speed instead.
        this.attackDamage = attackDamage;
    }

    /** getDamage */
    public float m_43299_() {
        return attackDamage;
    }
}
