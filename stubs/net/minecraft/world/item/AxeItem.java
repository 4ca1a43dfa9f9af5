// Stand-in for Minecraft's AxeItem (plain, for the console and tests): a weapon adding damage to melee hits.
package net.minecraft.world.item;

/**
 * Strips no logs on use, unlike Minecraft's axe.
 */
public class AxeItem extends Item {
    private final float attackDamage;

    /** attackDamage: what the axe adds to the holder's ATTACK_DAMAGE. */
    public AxeItem(float attackDamage, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
    }

    /** getAttackDamage */
    public float m_41008_() {
        return attackDamage;
    }
}
