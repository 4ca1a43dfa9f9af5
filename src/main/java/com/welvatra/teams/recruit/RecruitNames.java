/*
 * Builds a name for a new recruit by pairing a random first name with a random last name,
 * redrawing when the pair is already in use. After 64 colliding draws it adds a number to the last
 * pair it draws.
 */
package com.welvatra.teams.recruit;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.RandomSource;

/**
 * Name generation for new recruits. The picker checks what is already taken.
 */
public final class RecruitNames {

    /**
     * Sixty first names, so with sixty last names there are 3,600 possible pairs.
     */
    private static final String[] FIRST = {
            "Ash", "Brin", "Cade", "Dara", "Eli", "Fenn", "Gale", "Hollis", "Ivo", "Jory",
            "Kestrel", "Lark", "Mace", "Nell", "Oren", "Pike", "Quill", "Rhett", "Sable", "Tamsin",
            "Ula", "Vance", "Wren", "Xander", "Yara", "Zeke", "Arlo", "Bex", "Corin", "Dell",
            "Ember", "Flint", "Greer", "Hask", "Isla", "Jett", "Kai", "Lowe", "Mira", "Nox",
            "Odie", "Petra", "Rook", "Sloane", "Tobin", "Uri", "Vesper", "Wade", "Yuri", "Zola",
            "Bryn", "Cass", "Dex", "Esme", "Fitch", "Gus", "Hale", "Iris", "Juno", "Knox"
    };

    private static final String[] LAST = {
            "Ashdown", "Barrow", "Calloway", "Drummond", "Easton", "Fairweather", "Garrick", "Holloway", "Irons", "Jessup",
            "Kettle", "Lockhart", "Marlow", "Norwood", "Oakes", "Pembrook", "Quarry", "Ravens", "Stroud", "Thorne",
            "Underhill", "Vale", "Whitlock", "Yardley", "Zane", "Ambrose", "Blackwood", "Crane", "Dunmore", "Ellery",
            "Fletcher", "Grimsby", "Hartley", "Ingram", "Juniper", "Kessler", "Larkin", "Mercer", "Nash", "Orrin",
            "Prescott", "Ridley", "Sutter", "Tolliver", "Upton", "Voss", "Wilder", "Yates", "Bramble", "Cobb",
            "Dray", "Ferro", "Gault", "Hatch", "Keel", "Lumen", "Moss", "Pryce", "Rusk", "Slate"
    };

    private RecruitNames() {
    }

    /** A name not already among {@code taken}, falling back to a numbered one. */
    public static String pick(RandomSource random, Collection<String> taken) {
        // Copying into a HashSet gives fast lookups and drops duplicate entries in taken, so
        // used.size() counts distinct names.
        Set<String> used = new HashSet<>(taken);
        // Caps the retries at 64 so a crowded name list cannot loop forever.
        for (int attempt = 0; attempt < 64; attempt++) {
            String name = FIRST[random.m_188503_(FIRST.length)] + " " + LAST[random.m_188503_(LAST.length)];
            if (!used.contains(name)) {
                return name;
            }
        }
        // The suffix is the distinct taken count plus one; for example, 10 distinct taken names
        // give a name like "Wren Moss 11".
        return FIRST[random.m_188503_(FIRST.length)] + " " + LAST[random.m_188503_(LAST.length)]
                + " " + (used.size() + 1);
    }
}
