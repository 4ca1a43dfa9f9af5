// Stand-in for Forge's ModList (plain, for the console and tests): the mods from META-INF/mods.toml, plus
// minecraft and forge, plus the fok_credits stand-in unless the console starts without it (setCreditsInstalled),
// plus Xaero's Minimap and Better PvP only while the console has switched Xaero's on (MinecraftServerData.setInstalled).
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import xaero.common.server.MinecraftServerData;

public class ModList {

    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = ConcurrentHashMap.newKeySet();
    private static volatile boolean creditsInstalled = true;

    private ModList() {
        mods.add("minecraft");
        mods.add("forge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * In Forge this answer is fixed once mods load; here the xaerominimap, xaerobetterpvp and
     * fok_credits ids follow the console's switches at run time.
     */
    public boolean isLoaded(String modId) {
        if ("xaerominimap".equals(modId) || "xaerobetterpvp".equals(modId)) {
            return MinecraftServerData.isInstalled();
        }
        if ("fok_credits".equals(modId)) {
            return creditsInstalled;
        }
        return mods.contains(modId);
    }

    /** Console use: whether the game runs with the fok_credits stand-in. */
    public static void setCreditsInstalled(boolean on) {
        creditsInstalled = on;
    }

    /** Loader use: records a mod found in mods.toml. */
    public void addMod(String modId) {
        mods.add(modId);
    }
}
