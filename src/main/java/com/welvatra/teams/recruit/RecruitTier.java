/*
 * Defines the three hire tiers. Each tier fixes a max health, an enchant level, a chat colour,
 * four armour items, a sword and an axe; only the price is read from the config, and it is read on
 * each call. byOrdinal turns any int into a tier by wrapping.
 */
package com.welvatra.teams.recruit;

import com.welvatra.teams.config.TeamsConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The three levels a hand can be hired at. Prices come from the config; the rest
 * is fixed.
 */
public enum RecruitTier {
    /**
     * Constructor order is max health, enchant level, colour, helmet, chestplate, leggings, boots,
     * sword, then axe.
     */
    IRON(30.0, 0, ChatFormatting.WHITE,
            Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_,
            Items.f_42383_, Items.f_42386_),
    DIAMOND(40.0, 1, ChatFormatting.AQUA,
            Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_,
            Items.f_42388_, Items.f_42391_),
    NETHERITE(50.0, 2, ChatFormatting.DARK_PURPLE,
            Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_,
            Items.f_42393_, Items.f_42396_);

    private final double maxHealth;
    private final int enchantLevel;
    private final ChatFormatting colour;
    private final Item helmet;
    private final Item chestplate;
    private final Item leggings;
    private final Item boots;
    private final Item sword;
    private final Item axe;

    RecruitTier(double maxHealth, int enchantLevel, ChatFormatting colour,
            Item helmet, Item chestplate, Item leggings, Item boots, Item sword, Item axe) {
        this.maxHealth = maxHealth;
        this.enchantLevel = enchantLevel;
        this.colour = colour;
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
        this.sword = sword;
        this.axe = axe;
    }

    /**
     * RecruitService uses this as a new record's starting health and as the max health on every
     * squad row.
     */
    public double maxHealth() {
        return maxHealth;
    }

    public int enchantLevel() {
        return enchantLevel;
    }

    public ChatFormatting colour() {
        return colour;
    }

    public Item helmet() {
        return helmet;
    }

    public Item chestplate() {
        return chestplate;
    }

    public Item leggings() {
        return leggings;
    }

    public Item boots() {
        return boots;
    }

    public Item sword() {
        return sword;
    }

    public Item axe() {
        return axe;
    }

    /** The current asking price, read from the config. */
    public long price() {
        // The switch covers every constant, so it needs no default. Changing a config value
        // changes the next hire's price.
        return switch (this) {
            case IRON -> TeamsConfig.RECRUIT_PRICE_IRON.get();
            case DIAMOND -> TeamsConfig.RECRUIT_PRICE_DIAMOND.get();
            case NETHERITE -> TeamsConfig.RECRUIT_PRICE_NETHERITE.get();
        };
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static RecruitTier byOrdinal(int ordinal) {
        RecruitTier[] values = values();
        // floorMod wraps both ways on three values: -1 gives NETHERITE, 3 gives IRON and 4 gives
        // DIAMOND.
        return values[Math.floorMod(ordinal, values.length)];
    }
}
