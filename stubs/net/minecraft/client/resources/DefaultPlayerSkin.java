// Stand-in for Minecraft's DefaultPlayerSkin (plain, for the console and tests): one of the built-in skins
// (nine characters, each with classic and slim arms) picked from the UUID's hash, so texture and arm model
// always agree for a UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private static int index(UUID id) {
        return Math.floorMod(id.hashCode(), NAMES.length * 2);
    }

    private static boolean slim(UUID id) {
        return index(id) % 2 == 0;
    }

    // getDefaultSkin(UUID)
    public static ResourceLocation m_118627_(UUID id) {
        String name = NAMES[index(id) / 2];
        return new ResourceLocation("minecraft",
                "textures/entity/player/" + (slim(id) ? "slim/" : "wide/") + name + ".png");
    }

    // getSkinModelName(UUID): "slim" or "default"
    public static String m_118629_(UUID id) {
        return slim(id) ? "slim" : "default";
    }
}
