/*
 * Scripted console runs check the recruitment board and recruits: opening the board, hiring with
 * its charge, kit and squad team, dismissing, recall and respawn with the owner, following and
 * fighting rules, the order of hire checks, the board without the credits mod, and the name and
 * ordinal helpers. Most tests start from HIRE_TWO through play. script wraps
 * ConsoleTranscript.play with a per-line function that runs the hooks entry for a "# KEY" line
 * against the server level and replaces {1}, {2} with recruit names parsed from what was printed
 * so far. Tests put their hooks in the map before playing, record results into small arrays inside
 * them, and assert on those arrays after the run.
 */
package com.welvatra.teams.recruit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.network.RecruitActionPacket;
import com.welvatra.teams.registry.TeamsRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.ConsoleTranscript;

/** The recruitment board and recruits through the game console, and the rules they rest on. */
class RecruitJobsTest {

    /**
     * Captures the recruit name between "Hired " and " for "; since . does not match a newline,
     * each match stays within one output line.
     */
    private static final Pattern HIRED = Pattern.compile("\\[chat alice] Hired (.+) for ");

    /** alice opens the board at 2 0 2 and hires an iron bow recruit ({1}) and an iron sword recruit ({2}). */
    private static final String[] HIRE_TWO = {"join alice", "join bob", "credits alice 1000",
            "alice: place fok_teams:recruitment_board 2 -1 2 up", "alice: use 2 0 2", "clickat 170 80", "press Bow",
            "press Hire (₭150)", "clickat 240 80", "press Sword", "press Hire (₭150)"};

    /** Entry-point actions a test runs when the console reads "# KEY" (the console skips the comment itself). */
    private final Map<String, Consumer<ServerLevel>> hooks = new HashMap<>();

    /**
     * Prefixes HIRE_TWO, so every test using it begins with alice's two hires at 150 each, leaving
     * 700 of her 1000.
     */
    private ConsoleTranscript play(Path dir, String... more) throws Exception {
        String[] script = new String[HIRE_TWO.length + more.length];
        System.arraycopy(HIRE_TWO, 0, script, 0, HIRE_TWO.length);
        System.arraycopy(more, 0, script, HIRE_TWO.length, more.length);
        return script(dir, script);
    }

    /** Plays the lines, running the hooks of "# KEY" lines and naming the recruits hired so far for {1}, {2}. */
    private ConsoleTranscript script(Path dir, String... lines) throws Exception {
        // The third argument is true here and false in the test without the credits mod, where the
        // board reports creditsLoaded=false; the function returns the line that is actually run.
        return ConsoleTranscript.play(dir, false, true, (line, printed) -> {
            if (line.startsWith("# ")) {
                // A "# KEY" with no entry makes get return null and the run fails at that line, so
                // each test must put its hooks before playing.
                hooks.get(line.substring(2)).accept(ServerLifecycleHooks.getCurrentServer().m_129783_());
            }
            // Names are parsed from everything printed so far, on every line, so {1} resolves only
            // after the first "Hired" chat; before that the placeholder passes through unchanged.
            List<String> names = hired(printed);
            for (int i = 0; i < names.size(); i++) {
                // Example: with "Hired A for" and then "Hired B for" printed, "bob: attack {2}"
                // becomes "bob: attack B".
                line = line.replace("{" + (i + 1) + "}", names.get(i));
            }
            return line;
        }, lines);
    }

    /** The i-th live recruit of the level, in spawn order. */
    private static RecruitEntity live(ServerLevel level, int i) {
        // Keeps recruits for which m_6084_ holds, in the order getAllEntities gives, and throws if
        // there are fewer than i + 1.
        return level.getAllEntities().stream().filter(e -> e instanceof RecruitEntity r && r.m_6084_())
                .map(RecruitEntity.class::cast).toList().get(i);
    }

    private static List<String> hired(String printed) {
        // Keeps every match in print order, so index 0 is the first hire, and a refused hire,
        // which prints no "Hired" line, adds nothing.
        List<String> names = new ArrayList<>();
        for (Matcher m = HIRED.matcher(printed); m.find(); ) {
            names.add(m.group(1));
        }
        return names;
    }

    /** A right-click opens the board screen with the balance, the prices and the squad's cards. */
    @Test
    void rightClickOpensBoardScreen(@TempDir Path dir) throws Exception {
        // alice holds 100, below the 150 price, and bob, who did not place the board, opens it as
        // well.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob", "credits alice 100",
                "alice: place fok_teams:recruitment_board 2 -1 2 up", "bob: use 2 0 2", "alice: use 2 0 2", "screen",
                "clickat 170 80", "press Hire (₭150)");
        // bob was given no credits, so his packet carries balance 0 along with the three prices
        // and four slots.
        run.hasPart("bob: use 2 0 2", "[net] -> bob: #6 RecruitBoardPacket[pos=[2, 0, 2], enabled=true,"
                + " creditsLoaded=true, balance=0, prices=[150, 400, 900], slots=4, squad=[SquadEntry[");
        // alice's own card fills one of the four squad slots before any hire.
        run.has("screen", "screen RecruitmentBoardScreen \"Recruitment Board\"", "  \"₭100\" at 333,22 #FFFFD84A",
                "  \"alice\" at 87,81 #FFE6E9EE", "  \"Empty\" at 309,85 #FF8A949E",
                "  \"Squad 1/4. Click an empty slot to hire a recruit.\" at 66,139 #FF8A949E");
        run.has("clickat 170 80", "clicked");
        // With 100 against 150 the Hire button does not take the click, so no hire is sent.
        run.has("press Hire (₭150)", "[Hire (₭150)] did not take the click");
    }

    /** Hires on the screen found a squad team, charge the price, kit the recruit and put it on the team; a hire
     *  the balance no longer covers is refused uncharged, and the fourth member fills the squad. */
    @Test
    void hireOnScreenFoundsSquadChargesAndKits(@TempDir Path dir) throws Exception {
        List<String> kit = new ArrayList<>();
        // Each kit entry holds the name, whether the scoreboard team found for the recruit's
        // m_20148_ string is the same object as alice's team, the level of Enchantments.f_44961_
        // on the main-hand item, the head item's Unbreakable flag, and its m_21233_ value.
        hooks.put("kit", level -> level.getAllEntities().stream().filter(e -> e instanceof RecruitEntity).forEach(e -> {
            RecruitEntity r = (RecruitEntity) e;
            var team = level.getScoreboard().m_83500_(r.m_20148_().toString());
            boolean onTeam = team != null && team == level.getScoreboard().m_83500_("alice");
            kit.add(r.m_7755_().getString() + " " + onTeam + " "
                    + r.m_21205_().getEnchantmentLevel(Enchantments.f_44961_) + " "
                    + r.m_6844_(EquipmentSlot.HEAD).m_41784_().m_128471_("Unbreakable") + " " + r.m_21233_());
        }));
        // After HIRE_TWO (700 left) the third slot is set to a diamond crossbow; at 300 the hire
        // is refused, then at 400, with the board reopened, it goes through and leaves 0.
        ConsoleTranscript run = play(dir, "clickat 320 80", "press Diamond ₭400", "press Crossbow", "credits alice 300",
                "press Hire (₭400)", "credits alice 400", "alice: use 2 0 2", "press Hire (₭400)", "screen", "tick",
                "view", "# kit");
        String bow = hired(run.toString()).get(0);
        run.has("press Hire (₭150)", "[chat alice] Team alice's Squad created. You are its leader.",
                "[chat alice] Hired " + bow + " for 150 KC.");
        // 1000 - 150 = 850 after the first hire.
        run.hasPart("press Hire (₭150)", "balance=850");
        run.has("press Hire (₭400)", "[action bar alice] You can't afford this recruit.");
        // The refused hire leaves the 300 untouched.
        run.hasPart("press Hire (₭400)", "balance=300");
        // The refused hire printed no "Hired" line, so index 2 is the crossbow recruit.
        String crossbow = hired(run.toString()).get(2);
        // The second "press Hire (₭400)" step, after the balance became 400.
        assertTrue(run.step("press Hire (₭400)", 2).contains("[chat alice] Hired " + crossbow + " for 400 KC."));
        // alice plus three recruits fill the four slots.
        run.hasPart("screen", "\"Squad full (4/4).\"");
        run.has("view", "  [" + bow + "] wears mainhand=minecraft:bow feet=minecraft:iron_boots"
                + " legs=minecraft:iron_leggings chest=minecraft:iron_chestplate head=minecraft:iron_helmet",
                "  [" + crossbow + "] wears mainhand=minecraft:crossbow feet=minecraft:diamond_boots"
                + " legs=minecraft:diamond_leggings chest=minecraft:diamond_chestplate head=minecraft:diamond_helmet");
        // The iron bow recruit reads 0, an unbreakable helmet and 30.0; the diamond crossbow one
        // reads 1, an unbreakable helmet and 40.0; both are on alice's team.
        assertTrue(kit.contains(bow + " true 0 true 30.0") && kit.contains(crossbow + " true 1 true 40.0"),
                kit::toString);
    }

    /** The first click on Dismiss arms it, the second sends it; the recruit leaves and nothing is refunded. */
    @Test
    void dismissTakesTwoClicks(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = play(dir, "press Dismiss", "press Confirm?", "tick", "view");
        String bow = hired(run.toString()).get(0);
        String sword = hired(run.toString()).get(1);
        run.has("press Dismiss", "pressed [Dismiss]");
        run.has("press Confirm?", "[chat alice] " + bow + " has been dismissed.");
        // The board packet sent with the dismissal still shows 700 from HIRE_TWO, so nothing was
        // refunded.
        String board = run.step("press Confirm?").stream().filter(l -> l.contains("RecruitBoardPacket")).findFirst()
                .orElseThrow();
        assertTrue(board.contains("balance=700") && !board.contains(bow) && board.contains(sword), board);
        String view = String.join("\n", run.step("view"));
        // The sword recruit is still drawn; the dismissed bow recruit is gone.
        assertTrue(!view.contains(bow) && view.contains("[" + sword + "] PlayerModel"), view);
    }

    /** Recalled with its health on the owner's logout, respawned near the owner on login with the player model and
     *  a default skin; a death removes it for good and tells the owner. */
    @Test
    void recallRespawnAndDeath(@TempDir Path dir) throws Exception {
        // Slots 0 and 1 hold the two counts; slot 2 is the index of the next count to write.
        int[] present = new int[3];
        // 5 damage takes the first recruit from 30 to 25, the health the board reports after the
        // respawn.
        hooks.put("wound", level -> live(level, 0).m_6469_(level.m_269111_().m_269264_(), 5.0F));
        hooks.put("count", level -> present[present[2]++] = (int) level.getAllEntities().stream()
                .filter(e -> e instanceof RecruitEntity).count());
        // At health 1.0, bob's single attack is lethal.
        hooks.put("weaken", level -> live(level, 1).m_21153_(1.0F));
        // Counts are taken right after alice quits and again 80 ticks later; she then rejoins, and
        // after 40 ticks the recruits are viewed near her.
        ConsoleTranscript run = play(dir, "key ESCAPE", "tick 20", "# wound", "quit alice", "# count", "tick 80",
                "# count", "join alice", "tick 40", "view", "alice: use 2 0 2", "# weaken", "bob: attack {2}",
                "tick 80", "view", "alice: use 2 0 2");
        String bow = hired(run.toString()).get(0);
        String sword = hired(run.toString()).get(1);
        // Both counts are 0: the recruits left with their owner and did not return while she was
        // away.
        assertEquals(0, present[0] + present[1], "recruits stayed while the owner was away");
        near(run.step("view"), 0, bow, sword);
        // A recruit is drawn with a player model and one of the wide or slim player textures.
        assertTrue(run.step("view").stream().anyMatch(l -> l.matches("  \\[" + bow
                + "] PlayerModel minecraft:textures/entity/player/(wide|slim)/\\w+\\.png at .*")), run::toString);
        // The second board use, after rejoining, shows the bow recruit with the 25.0 it had before
        // the logout.
        assertTrue(run.step("alice: use 2 0 2", 2).stream().anyMatch(l -> l.contains("name=" + bow
                + ", recruit=true, ownerName=alice, mine=true, tier=0, weapon=2, health=25.0")), run::toString);
        // The recruit drops from 1.0 to 0.0, and alice is told with its death message.
        run.has("bob: attack " + sword, "bob attacks " + sword + ", health 1.0 -> 0.0",
                "[chat alice] Your recruit " + sword + " has fallen: " + sword + " was slain by bob");
        assertTrue(run.step("view", 2).stream().noneMatch(l -> l.contains(sword)), run::toString);
        // The third board use lists the bow recruit but not the sword one, so the death removed it
        // for good.
        assertTrue(run.step("alice: use 2 0 2", 3).stream().anyMatch(l -> l.contains(bow) && !l.contains(sword)));
    }

    /** Follows (teleports when far), holds on the owner's click, hunts hostiles but not creepers near the owner,
     *  attacks what the owner attacks, what hurt the owner and another's recruit that hurt it, regenerates, and never
     *  hurts its owner or a teammate. */
    @Test
    void recruitsFollowHoldFightAndRegenerate(@TempDir Path dir) throws Exception {
        // Slots 0 and 1 are the zombie's and creeper's health, slot 2 is 1 when the zombie's
        // m_21232_ is alice, slots 3 and 4 the damage the sword recruit deals alice and dave, and
        // slot 5 is 1 when it targets the stranger.
        float[] seen = new float[6];
        hooks.put("hunted", level -> {
            Zombie[] zombie = level.getAllEntities().stream().filter(e -> e instanceof Zombie).toArray(Zombie[]::new);
            Creeper[] creeper = level.getAllEntities().stream().filter(e -> e instanceof Creeper).toArray(Creeper[]::new);
            seen[0] = zombie[0].m_21223_();
            seen[1] = creeper[0].m_21223_();
            seen[2] = zombie[0].m_21232_() == level.m_7654_().m_6846_().m_11255_("alice") ? 1 : 0;
        });
        hooks.put("strike", level -> {
            RecruitEntity sword = live(level, 1);
            for (int i = 3; i < 5; i++) {
                ServerPlayer mate = level.m_7654_().m_6846_().m_11255_(i == 3 ? "alice" : "dave");
                float before = mate.m_21223_();
                mate.f_19802_ = 0;
                sword.m_7327_(mate);
                // Damage is health before minus after, so 0 means the strike did nothing to the
                // owner or to the teammate.
                seen[i] = before - mate.m_21223_();
            }
            // 6 damage takes the sword recruit from 30 to 24, the value on the next board use; 300
            // ticks later it reads 30 again.
            sword.m_6469_(level.m_269111_().m_269264_(), 6.0F);
        });
        RecruitEntity[] stranger = new RecruitEntity[1];
        hooks.put("stranger", level -> {
            RecruitEntity sword = live(level, 1);
            // A recruit made straight from the registry, with no owner given by the test, is
            // placed one block east of the sword recruit and strikes it.
            stranger[0] = TeamsRegistry.RECRUIT.get().m_20615_(level);
            stranger[0].m_7678_(sword.m_20185_() + 1, sword.m_20186_(), sword.m_20189_(), 0, 0);
            level.m_7967_(stranger[0]);
            stranger[0].m_7327_(sword);
        });
        // Read two ticks after the strike: the sword recruit's m_5448_ must be that stranger.
        hooks.put("retaliated", level -> seen[5] = live(level, 1).m_5448_() == stranger[0] ? 1 : 0);
        // alice moves to 12 and then to 60 and the recruits follow; a click holds the bow recruit
        // while alice and dave go to 70, and a second click releases it. A zombie and a creeper,
        // each about 3.6 blocks from alice, her attack on carol, and bob hurting her then test the
        // targeting.
        ConsoleTranscript run = play(dir, "key ESCAPE", "op alice", "join dave", "alice: /teams invite dave",
                "dave: /teams accept", "tick 20", "tp alice 12 0 0", "tick 60", "view", "tp alice 60 0 0", "tick 20",
                "view", "alice: click {1}", "tp alice 70 0 0", "tp dave 70 0 3", "tick 60", "view", "tp alice 62 0 0",
                "alice: click {1}", "tp alice 70 0 0", "alice: attack {2}", "alice: /summon minecraft:zombie 73 0 2", "alice: /summon minecraft:creeper 67 0 -2",
                "tick 60", "# hunted", "join carol", "tp carol 66 0 4",
                "alice: attack carol", "tick 200", "tp bob 74 0 0", "hurt alice 2 by bob", "tick 201", "# strike",
                "tp alice 0 0 0", "alice: use 2 0 2", "tick 300", "alice: use 2 0 2", "# stranger", "tick 2",
                "# retaliated");
        String bow = hired(run.toString()).get(0);
        String sword = hired(run.toString()).get(1);
        // First view: both recruits are within 5 blocks of x 12.
        near(run.step("view"), 12, bow, sword);
        near(run.step("view", 2), 60, bow, sword);
        // Third view: the sword recruit followed to 70 while the held bow recruit stayed near 60.
        near(run.step("view", 3), 70, sword);
        near(run.step("view", 3), 60, bow);
        run.has("alice: click " + bow, "[action bar alice] " + bow + " is holding position.");
        assertTrue(run.step("alice: click " + bow, 2).contains("[action bar alice] " + bow + " is following you."));
        // alice's attack on her own recruit does no harm.
        run.has("alice: attack " + sword, "alice attacks " + sword + ", health 30.0 -> 30.0");
        // The zombie was hit, so it is below 20; the creeper, just as near alice, is still at 20.
        assertTrue(seen[0] < 20.0F, "the zombie by the owner was not attacked");
        assertEquals(20.0F, seen[1], "the creeper was attacked");
        assertEquals(1.0F, seen[2], "the owner got no kill credit");
        assertEquals(0.0F, seen[3], "the recruit hurt its owner");
        assertEquals(0.0F, seen[4], "the recruit hurt a teammate");
        assertEquals(1.0F, seen[5], "the recruit did not fight back against another's recruit");
        // The recruits go after carol because alice attacked her, and within 200 ticks carol is
        // downed.
        assertTrue(run.step("tick 200").contains(
                "[chat carol] You are down! A teammate can revive you. You bleed out in 60 seconds."), run::toString);
        // bob hurt alice, so the recruits attack him in turn until he is downed.
        assertTrue(run.step("tick 201").contains(
                "[chat bob] You are down! A teammate can revive you. You bleed out in 60 seconds."), run::toString);
        // The second board use, right after the strike, shows 24.0; the third, 300 ticks later,
        // shows 30.0, so the recruit regenerated.
        assertTrue(String.join("\n", run.step("alice: use 2 0 2", 2)).contains("name=" + sword
                + ", recruit=true, ownerName=alice, mine=true, tier=0, weapon=0, health=24.0"), run::toString);
        assertTrue(String.join("\n", run.step("alice: use 2 0 2", 3)).contains("name=" + sword
                + ", recruit=true, ownerName=alice, mine=true, tier=0, weapon=0, health=30.0"), run::toString);
    }

    /**
     * Hire checks, each on a Hire sent from a screen that still shows the old state: disabled comes before a poor
     * balance, a full squad before a poor balance, and a refusal charges nothing and founds no squad; an exact balance
     * is enough and a free tier is hired without a charge.
     */
    @Test
    void hireChecksComeInOrderBeforeAnyCharge(@TempDir Path dir) throws Exception {
        // These hooks edit the world's config file, and the "reload" line after each one applies
        // the change.
        hooks.put("off", level -> config(level, "recruitsEnabled", "false"));
        hooks.put("on", level -> config(level, "recruitsEnabled", "true"));
        hooks.put("two", level -> config(level, "recruitSquadSize", "2"));
        hooks.put("free", level -> {
            config(level, "recruitSquadSize", "4");
            config(level, "recruitPriceIron", "0");
        });
        // Each Hire is pressed on a screen opened before the balance or config changed, so the
        // button stays enabled and only the server's checks decide.
        ConsoleTranscript run = script(dir, "join alice", "join bob", "credits alice 1000",
                "alice: place fok_teams:recruitment_board 2 -1 2 up", "alice: use 2 0 2", "clickat 170 80", "# off",
                "reload", "credits alice 0", "press Hire (₭150)", "# on", "reload", "credits alice 1000",
                "alice: use 2 0 2", "credits alice 149", "press Hire (₭150)", "alice: /teams info", "credits alice 150",
                "alice: use 2 0 2", "press Hire (₭150)", "clickat 240 80", "credits alice 1000", "alice: use 2 0 2",
                "# two", "reload", "credits alice 0", "press Hire (₭150)", "# free", "reload", "alice: use 2 0 2",
                "press Hire (₭0)");
        // With hiring off and 0 credits, the disabled message wins over the balance message.
        run.has("press Hire (₭150)", "[action bar alice] Hiring recruits is disabled on this server.");
        // 149 is one short of 150, so the hire is refused.
        assertTrue(run.step("press Hire (₭150)", 2).contains("[action bar alice] You can't afford this recruit."));
        // The refused hire founded no squad team.
        run.has("alice: /teams info", "[chat alice] You are not on a team.");
        // Exactly 150 is enough and leaves a balance of 0.
        List<String> exact = run.step("press Hire (₭150)", 3);
        assertTrue(exact.stream().anyMatch(l -> l.startsWith("[chat alice] Hired ") && l.endsWith(" for 150 KC."))
                && exact.stream().anyMatch(l -> l.contains("balance=0,")), exact::toString);
        // With a squad size of 2, alice and her one recruit fill it, so the full message wins over
        // the 0 balance and nothing is charged.
        List<String> full = run.step("press Hire (₭150)", 4);
        assertTrue(full.contains("[action bar alice] Your squad is full.")
                && full.stream().anyMatch(l -> l.contains("balance=0,")), full::toString);
        // Squad size is back to 4 and the iron price is 0, so the hire goes through for 0.
        List<String> free = run.step("press Hire (₭0)");
        assertTrue(free.stream().anyMatch(l -> l.startsWith("[chat alice] Hired ") && l.endsWith(" for 0 KC.")),
                free::toString);
    }

    /** Without fok_credits: the board says credits are unavailable and keeps Hire off; a hire sent anyway is
     *  refused and founds no squad. */
    @Test
    void withoutCreditsTheBoardCannotHire(@TempDir Path dir) throws Exception {
        // false as the third argument runs without the credits mod; the hook sends a hire packet
        // straight from the client, past the disabled button.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, false, (line, printed) -> {
            if (line.equals("# hire")) {
                ModNetworking.CHANNEL.sendToServer(RecruitActionPacket.hire(new BlockPos(2, 0, 2), RecruitTier.IRON,
                        RecruitWeapon.SWORD));
            }
            return line;
        }, "join alice", "alice: place fok_teams:recruitment_board 2 -1 2 up", "alice: use 2 0 2", "screen",
                "clickat 170 80", "press Hire (₭150)", "# hire", "alice: /teams info");
        // The board is told credits are not loaded and gets balance -1.
        run.hasPart("alice: use 2 0 2", "creditsLoaded=false, balance=-1,");
        run.has("screen", "  \"Credits unavailable\" at 243,22 #FF8A949E");
        run.has("press Hire (₭150)", "[Hire (₭150)] did not take the click",
                "[action bar alice] Hiring recruits needs the FOK Credits mod.");
        // The hire sent anyway was refused and founded no squad.
        run.has("alice: /teams info", "[chat alice] You are not on a team.");
    }

    /**
     * Unlike the knockdown test's config, this one needs the file to exist and only changes a key
     * already there; a missing key leaves the file as it was.
     */
    private static void config(ServerLevel level, String key, String value) {
        Path file = level.m_7654_().getWorldPath().resolve("serverconfig/fok_teams-server.toml");
        try {
            // Example: key recruitSquadSize and value 2 turn "recruitSquadSize = 4" into
            // "recruitSquadSize = 2"; the key goes into the pattern unescaped.
            Files.writeString(file, Files.readString(file).replaceAll("(?m)^" + key + " = .*$", key + " = " + value));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Names are first and last from the lists, never one already taken, numbered once 64 draws miss; tier and weapon
     *  ordinals wrap around. */
    @Test
    void namesAvoidTakenOnesAndOrdinalsWrap() throws Exception {
        RandomSource random = RandomSource.m_216327_();
        List<String> taken = new ArrayList<>();
        // 200 picks, each added to taken, must all be two capitalised words and never repeat an
        // earlier one.
        for (int i = 0; i < 200; i++) {
            String name = RecruitNames.pick(random, taken);
            assertTrue(name.matches("[A-Z][a-z]+ [A-Z][a-z]+") && !taken.contains(name), name);
            taken.add(name);
        }
        List<String> every = new ArrayList<>();
        // Reflection reads the private FIRST and LAST arrays to build every first-last pair.
        for (String first : field("FIRST")) {
            for (String last : field("LAST")) {
                every.add(first + " " + last);
            }
        }
        // Repeating one pair makes taken hold every possible pair and one more, so no draw can
        // find a free name.
        every.add(every.get(0));
        // With no free pair left, the name comes back with a number appended.
        assertTrue(RecruitNames.pick(random, every).matches("[A-Z][a-z]+ [A-Z][a-z]+ 3601"));
        // byOrdinal takes any int, negative or past the end, and returns a constant instead of
        // failing.
        assertEquals(List.of(RecruitTier.IRON, RecruitTier.NETHERITE, RecruitTier.DIAMOND),
                List.of(RecruitTier.byOrdinal(3), RecruitTier.byOrdinal(-1), RecruitTier.byOrdinal(7)));
        assertEquals(List.of(RecruitWeapon.SWORD, RecruitWeapon.CROSSBOW, RecruitWeapon.BOW),
                List.of(RecruitWeapon.byOrdinal(4), RecruitWeapon.byOrdinal(-1), RecruitWeapon.byOrdinal(-6)));
    }

    private static String[] field(String name) throws ReflectiveOperationException {
        Field field = RecruitNames.class.getDeclaredField(name);
        // setAccessible lets the private fields be read, and get(null) works because they are
        // static.
        field.setAccessible(true);
        return (String[]) field.get(null);
    }

    /** Asserts that each named recruit is drawn within 5 blocks of x (alice stands at x 0 z 0). */
    private static void near(List<String> view, double x, String... names) {
        for (String name : names) {
            // Takes the first drawn line for the recruit and fails with the whole view if there is
            // none.
            String line = view.stream().filter(l -> l.startsWith("  [" + name + "] PlayerModel ")).findFirst()
                    .orElseThrow(() -> new AssertionError(name + " not drawn in " + view));
            // The text after " at " is x, y and z separated by spaces; y is ignored.
            String[] at = line.substring(line.indexOf(" at ") + 4).split(" ");
            double dx = Double.parseDouble(at[0]) - x;
            double dz = Double.parseDouble(at[2]);
            // Squared horizontal distance from (x, 0) below 25 means within 5 blocks. Example: x
            // 12 and a recruit at 14.5 with z 1.0 give 6.25 + 1 = 7.25, which passes.
            assertTrue(dx * dx + dz * dz < 25, () -> name + " not near " + x + ": " + line);
        }
    }
}
