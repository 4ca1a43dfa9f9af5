/*
 * Declares the client's presentation settings as one ForgeConfigSpec: toggles and ranges for name
 * tags, the teammate outline and silhouette, health bars, and the roster HUD with its corner.
 * Every value is defined in turn on a shared builder, and SPEC is built from it last.
 */
package com.welvatra.teams.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client-only presentation options. */
public final class TeamsClientConfig {

    /** Screen corner a HUD sits in. */
    public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * Must stay above every value field: static initialisers run top to bottom, and each field
     * below is defined on this builder.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue TEAM_LINE_UNDER_NAME = BUILDER
            .comment("[teams] Draw the team name under every player's name tag (your own teammates and "
                    + "everyone else's).")
            .define("teamLineUnderName", true);

    public static final ForgeConfigSpec.BooleanValue TEAMMATE_NAME_TAG_BOOST = BUILDER
            .comment("[teams] Teammates' name tags grow with distance, show through walls and ignore the "
                    + "vanilla 64-block limit.")
            .define("teammateNameTagBoost", true);

    /**
     * The lower bound of 64 equals the vanilla limit that the boost option lifts, so the range can
     * only extend it, up to 1024 blocks.
     */
    public static final ForgeConfigSpec.IntValue TEAMMATE_NAME_TAG_RANGE = BUILDER
            .comment("[teams] Farthest distance, in blocks, at which a teammate's name tag is still drawn "
                    + "(the teammate must be in render range as well).")
            .defineInRange("teammateNameTagRange", 256, 64, 1024);

    public static final ForgeConfigSpec.BooleanValue TEAMMATE_OUTLINE = BUILDER
            .comment("[teams] Draw a thin team-colour outline around teammates (and your team's recruits) "
                    + "while a wall or other solid block hides them completely. Nothing is drawn while you "
                    + "can see them. Client-side only; nobody else sees it.")
            .define("teammateOutline", true);

    /**
     * TeammateOutline reads this as a float into its Opacity uniform on every composite, so a
     * change applies from the next frame drawn.
     */
    public static final ForgeConfigSpec.DoubleValue TEAMMATE_OUTLINE_OPACITY = BUILDER
            .comment("[teams] Opacity of the teammate outline, from 0.1 (faint) to 1.0 (solid line).")
            .defineInRange("teammateOutlineOpacity", 0.6D, 0.1D, 1.0D);

    /**
     * Compared squared against the squared distance, so the silhouette starts just past this many
     * blocks.
     */
    public static final ForgeConfigSpec.DoubleValue TEAMMATE_SOLID_FROM = BUILDER
            .comment("[teams] Distance, in blocks, beyond which teammates are drawn as a solid team-colour "
                    + "silhouette.")
            .defineInRange("teammateSolidFrom", 48.0D, 16.0D, 1024.0D);

    public static final ForgeConfigSpec.BooleanValue TEAMMATE_HEALTH_BAR = BUILDER
            .comment("[teams] Draw a health bar in the team colour above each teammate's name tag.")
            .define("teammateHealthBar", true);

    public static final ForgeConfigSpec.BooleanValue ROSTER_HUD = BUILDER
            .comment("[teams] Show the team roster HUD (teammates with distance and direction). The toggle "
                    + "key switches it at runtime.")
            .define("rosterHud", true);

    /**
     * Stored by constant name; the four Corner values are the only ones the spec accepts.
     */
    public static final ForgeConfigSpec.EnumValue<Corner> ROSTER_CORNER = BUILDER
            .comment("[teams] Screen corner for the roster HUD. A bottom corner steps aside while the chat "
                    + "is open.")
            .defineEnum("rosterCorner", Corner.BOTTOM_LEFT);

    /**
     * Built after every define, so every value above belongs to this spec; one defined below this
     * line would not.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private TeamsClientConfig() {}
}
