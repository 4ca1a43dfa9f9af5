/*
 * Lists the four weapons a recruit can be hired with, marking bow and crossbow as ranged.
 * byOrdinal wraps with floorMod, so 5 gives AXE and -1 gives CROSSBOW.
 */
package com.welvatra.teams.recruit;

import java.util.Locale;

/** The weapon a hand is hired with, stored on its record. */
public enum RecruitWeapon {
    SWORD(false),
    AXE(false),
    BOW(true),
    CROSSBOW(true);

    private final boolean ranged;

    RecruitWeapon(boolean ranged) {
        this.ranged = ranged;
    }

    public boolean ranged() {
        return ranged;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static RecruitWeapon byOrdinal(int ordinal) {
        RecruitWeapon[] values = values();
        return values[Math.floorMod(ordinal, values.length)];
    }
}
