// Stand-in for Minecraft's ItemStack (plain, for the console and tests): an item, a count and an NBT tag
// (enchantments are kept under "Enchantments" as id -> level).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    /** isEmpty: air or a count of 0 or less. */
    public boolean m_41619_() {
        return this == f_41583_ || item == Items.f_41852_ || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** shrink */
    public void m_41774_(int amount) {
        count -= amount;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** enchant: records the enchantment's level in the stack's tag. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        CompoundTag enchantments = root.m_128441_("Enchantments") ? root.m_128469_("Enchantments") : new CompoundTag();
        // Minecraft keeps a list of id and lvl entries under this key instead, so these tags do
        // not match its layout.
        enchantments.m_128405_(enchantment.toString(), level);
        root.m_128365_("Enchantments", enchantments);
    }

    /** Forge: the enchantment's level on this stack (0 if absent). */
    public int getEnchantmentLevel(Enchantment enchantment) {
        return tag == null || !tag.m_128441_("Enchantments") ? 0
                : tag.m_128469_("Enchantments").m_128451_(enchantment.toString());
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
