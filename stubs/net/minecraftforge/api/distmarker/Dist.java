// Stand-in for Forge's Dist (plain, for the console and tests).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
