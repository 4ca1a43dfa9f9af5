/*
 * Declares the gameplay settings as one ForgeConfigSpec: team size and invites, friendly fire,
 * team-line visibility, position sync, knockdown timers and revives, and paid recruits. Each value
 * is defined with its default and, for numbers, a bounded range on one shared builder in
 * declaration order, and SPEC is built last. Ranges bound each value on its own; no value here is
 * checked against another.
 */
package com.welvatra.teams.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Gameplay tuning for the Teams plugin. Client-only presentation options live in
 * {@link TeamsClientConfig}.
 */
public final class TeamsConfig {

    /**
     * Has to precede every value field, because static initialisers run in textual order and each
     * field below is defined on it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The minimum of 2 means a team can always take at least one member besides the leader.
     */
    public static final ForgeConfigSpec.IntValue MAX_MEMBERS = BUILDER
            .comment("[teams] Players one team may hold, leader included.")
            .defineInRange("maxMembers", 8, 2, 64);

    /**
     * Bounded from 5 seconds to 3600, an hour; at 20 ticks per second the default 60 seconds is
     * 1200 ticks.
     */
    public static final ForgeConfigSpec.IntValue INVITE_TIMEOUT_SECONDS = BUILDER
            .comment("[teams] Seconds an invite stays open before it lapses.")
            .defineInRange("inviteTimeoutSeconds", 60, 5, 3600);

    public static final ForgeConfigSpec.BooleanValue INVITE_REQUIRES_SNEAK = BUILDER
            .comment("[teams] On: the in-person invite is sneak + right-click on a player with an empty "
                    + "main hand. Off: a plain right-click with an empty hand is enough.")
            .define("inviteRequiresSneak", true);

    public static final ForgeConfigSpec.BooleanValue ANY_MEMBER_CAN_INVITE = BUILDER
            .comment("[teams] On: every member may invite by clicking a player. Off: only the leader may.")
            .define("anyMemberCanInvite", true);

    public static final ForgeConfigSpec.BooleanValue ALLOW_INVITE_COMMAND = BUILDER
            .comment("[teams] On: /teams invite <player> works for everyone, from any distance. Off "
                    + "(default): invites are in person only; /teams invite stays available to operators.")
            .define("allowInviteCommand", false);

    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE = BUILDER
            .comment("[teams] On: teammates can hurt each other. Off: melee and arrows between teammates "
                    + "do nothing (vanilla team rule). Applied to every team at server start and team creation.")
            .define("friendlyFire", false);

    public static final ForgeConfigSpec.BooleanValue TEAM_LINE_FOR_EVERYONE = BUILDER
            .comment("[teams] On (default): every player's team name is drawn under their name tag for "
                    + "anyone nearby. Off: only teammates see each other's team line; strangers see a "
                    + "plain name tag. Display only: team membership still reaches every client through "
                    + "the vanilla scoreboard.")
            .define("teamLineForEveryone", true);

    /**
     * At 20 ticks per second the range runs from four updates a second at 5 ticks to one every ten
     * seconds at 200.
     */
    public static final ForgeConfigSpec.IntValue POSITION_SYNC_TICKS = BUILDER
            .comment("[teams] Ticks between teammate position updates for the roster HUD (20 = once a "
                    + "second). Xaero's map markers have their own sync and ignore this.")
            .defineInRange("positionSyncTicks", 20, 5, 200);

    public static final ForgeConfigSpec.BooleanValue KNOCKDOWN_ENABLED = BUILDER
            .comment("[knockdown] On: lethal damage knocks a player down instead of killing them. "
                    + "/kill and the void still kill outright.")
            .define("knockdownEnabled", true);

    public static final ForgeConfigSpec.BooleanValue KNOCKDOWN_REQUIRES_TEAM = BUILDER
            .comment("[knockdown] On: only players on a team are knocked down. Off (default): everyone is, "
                    + "so a solo player still gets the chance to get back up.")
            .define("knockdownRequiresTeam", false);

    /**
     * Each of the three timers has its own 5 to 600 second range, set independently of the other
     * two.
     */
    public static final ForgeConfigSpec.IntValue KNOCKDOWN_SECONDS_FIRST = BUILDER
            .comment("[knockdown] Bleed-out timer the first time a player is knocked down since they "
                    + "last died.")
            .defineInRange("knockdownSecondsFirst", 60, 5, 600);

    public static final ForgeConfigSpec.IntValue KNOCKDOWN_SECONDS_SECOND = BUILDER
            .comment("[knockdown] Bleed-out timer the second time a player is knocked down without "
                    + "dying in between.")
            .defineInRange("knockdownSecondsSecond", 45, 5, 600);

    public static final ForgeConfigSpec.IntValue KNOCKDOWN_SECONDS_MIN = BUILDER
            .comment("[knockdown] Bleed-out timer the third time and every time after, until the player "
                    + "dies. The shortest a player stays down.")
            .defineInRange("knockdownSecondsMin", 30, 5, 600);

    /**
     * Bounded to 0 to 1 on its own, like the maximum below; with both at 0.10 the roll is always
     * 10 %.
     */
    public static final ForgeConfigSpec.DoubleValue SELF_REVIVE_CHANCE_MIN = BUILDER
            .comment("[knockdown] When the timer runs out, the player gets a chance to stand up on "
                    + "their own, rolled fresh each time between min and max. 0.10 = 10 %.")
            .defineInRange("selfReviveChanceMin", 0.10D, 0.0D, 1.0D);

    public static final ForgeConfigSpec.DoubleValue SELF_REVIVE_CHANCE_MAX = BUILDER
            .comment("[knockdown] Highest chance to stand up when the timer runs out. 0.55 = 55 %.")
            .defineInRange("selfReviveChanceMax", 0.55D, 0.0D, 1.0D);

    /**
     * Counted in half hearts: the default 10 is five hearts and the upper bound 40 is twenty.
     */
    public static final ForgeConfigSpec.DoubleValue DOWNED_HEALTH = BUILDER
            .comment("[knockdown] Health a downed player has left (10 = 5 hearts). Damage while down "
                    + "takes it away; at 0 they die. It cannot be healed.")
            .defineInRange("downedHealth", 10.0D, 1.0D, 40.0D);

    public static final ForgeConfigSpec.DoubleValue REVIVE_HEALTH = BUILDER
            .comment("[knockdown] Health a player gets back up with, from a teammate's revive or their "
                    + "own (6 = 3 hearts).")
            .defineInRange("reviveHealth", 6.0D, 1.0D, 40.0D);

    public static final ForgeConfigSpec.BooleanValue REVIVE_REQUIRES_TEAMMATE = BUILDER
            .comment("[knockdown] On: only a teammate can revive a downed player. Off: any player can.")
            .define("reviveRequiresTeammate", true);

    /**
     * At 20 ticks per second the default 5 seconds is 100 ticks of holding use.
     */
    public static final ForgeConfigSpec.IntValue REVIVE_SECONDS = BUILDER
            .comment("[knockdown] Seconds a reviver must hold use on a downed player. Taking damage does "
                    + "not break it; letting go or walking away does.")
            .defineInRange("reviveSeconds", 5, 1, 60);

    public static final ForgeConfigSpec.DoubleValue REVIVE_RANGE = BUILDER
            .comment("[knockdown] Farthest a reviver may be from the downed player, in blocks, before the "
                    + "revive breaks.")
            .defineInRange("reviveRange", 4.0D, 1.0D, 8.0D);

    /**
     * 0 stops a downed player crawling at all, and 1 keeps full walking speed; the default 0.25 is
     * a quarter.
     */
    public static final ForgeConfigSpec.DoubleValue DOWNED_SPEED_MULTIPLIER = BUILDER
            .comment("[knockdown] Crawl speed while down, as a fraction of walking speed.")
            .defineInRange("downedSpeedMultiplier", 0.25D, 0.0D, 1.0D);

    public static final ForgeConfigSpec.BooleanValue RECRUITS_ENABLED = BUILDER
            .comment("[recruits] The Recruitment Board hires AI squad members. Off: the board only "
                    + "shows the squad.")
            .define("recruitsEnabled", true);

    /**
     * Players and recruits count together: with the default 4 and three players on the team, one
     * recruit slot is left.
     */
    public static final ForgeConfigSpec.IntValue RECRUIT_SQUAD_SIZE = BUILDER
            .comment("[recruits] Recruits only fill a squad up to this many (players on the team plus "
                    + "every member's recruits). Players can still join past it.")
            .defineInRange("recruitSquadSize", 4, 1, 8);

    /**
     * Each tier price may be 0, making that tier free; the cap of 1,000,000 applies to all three
     * prices.
     */
    public static final ForgeConfigSpec.IntValue RECRUIT_PRICE_IRON = BUILDER
            .comment("[recruits] Kaos Credits for an iron-kitted recruit.")
            .defineInRange("recruitPriceIron", 150, 0, 1_000_000);

    public static final ForgeConfigSpec.IntValue RECRUIT_PRICE_DIAMOND = BUILDER
            .comment("[recruits] Kaos Credits for a diamond-kitted recruit.")
            .defineInRange("recruitPriceDiamond", 400, 0, 1_000_000);

    public static final ForgeConfigSpec.IntValue RECRUIT_PRICE_NETHERITE = BUILDER
            .comment("[recruits] Kaos Credits for a netherite-kitted recruit.")
            .defineInRange("recruitPriceNetherite", 900, 0, 1_000_000);

    /**
     * Built after every define, so every value above belongs to this spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private TeamsConfig() {}
}
