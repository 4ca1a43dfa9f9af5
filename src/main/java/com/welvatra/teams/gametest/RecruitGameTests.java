package com.welvatra.teams.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.recruit.RecruitData;
import com.welvatra.teams.recruit.RecruitEntity;
import com.welvatra.teams.recruit.RecruitService;
import com.welvatra.teams.recruit.RecruitTier;
import com.welvatra.teams.recruit.RecruitWeapon;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * In-engine tests for AI recruits — real hires charging real Credits
 * and a player-sized entity spawned in the test world.
 */
@GameTestHolder("fok_teams")
@PrefixGameTestTemplate(false)
public final class RecruitGameTests {

    /**
     * Only static tests live here; the class is never instantiated.
     */
    private RecruitGameTests() {
    }

    /**
     * With prefixing turned off, every test uses the "empty" template under that exact name, not
     * one prefixed by the class name.
     */
    private static final String TEMPLATE = "empty";

    /**
     * A rich hire founds a squad for a solo player, charges the tier's
     * price, and the recruit that appears is exactly what was paid for:
     * player-sized, the promised gear, a first and last name, on the
     * team scoreboard — and loyal: it cannot hurt its owner.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void soloHireFoundsSquadAndKitsRecruit(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer owner = player(helper, "recruit_solo");
        // The balance is fixed first so the charge check below is exact. 1,000 must cover the
        // diamond price, or the hire is not OK and the test fails at once.
        CreditsApi.setBalance(owner, 1_000L);
        long price = RecruitTier.DIAMOND.price();

        check(helper, RecruitService.hire(owner, RecruitTier.DIAMOND,
                RecruitWeapon.BOW) == RecruitService.HireResult.OK, "hire refused");
        // The exact price is charged once: if the diamond price were 250, the balance must read
        // 750.
        check(helper, CreditsApi.getBalance(owner) == 1_000L - price,
                "not charged the diamond price");

        Team team = TeamService.teamOf(server, owner.m_20148_());
        // A solo owner with no team gets one founded, named after the profile name plus "'s
        // Squad".
        check(helper, team != null && team.name().equals("recruit_solo's Squad"),
                "no squad founded");
        List<RecruitData.Record> records = RecruitData.get(server).of(owner.m_20148_());
        // Exactly one record: this hire's. It relies on cleanUp having cleared this fixed player
        // at the end of any earlier run.
        check(helper, records.size() == 1, "no record");

        RecruitEntity recruit = RecruitService.live(server, records.get(0));
        check(helper, recruit != null, "recruit not spawned");
        check(helper, recruit.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42473_),
                "not in diamond armour");
        check(helper, recruit.m_21205_().m_150930_(Items.f_42411_), "not holding a bow");
        check(helper, recruit.m_21133_(Attributes.f_22276_)
                == RecruitTier.DIAMOND.maxHealth(), "wrong health");
        // Exact float equality holds only while the recruit's size is the fixed 1.8 by 0.6.
        check(helper, recruit.m_20206_() == 1.8F && recruit.m_20205_() == 0.6F,
                "not player-sized");
        // A space in the name is taken as the sign of a first and a last name.
        check(helper, recruit.m_7770_() != null
                && recruit.m_7770_().getString().contains(" "),
                "no first + last name");

        // The scoreboard team is looked up by the squad's id, so the two must share it.
        PlayerTeam mirror = server.m_129896_().m_83489_(team.id());
        check(helper, mirror.m_6809_().contains(recruit.m_6302_()),
                "recruit not on the team scoreboard");
        check(helper, recruit.m_7307_(owner) && recruit.isOwnedBy(owner),
                "recruit not loyal to its owner");

        // A hit from the recruit itself must not land on its owner.
        boolean hurt = owner.m_6469_(helper.m_177100_().m_269111_().m_269333_(recruit), 4.0F);
        check(helper, !hurt, "a recruit hurt its owner");

        // Cleanup runs before success because the fake player keeps the same UUID across runs, so
        // leftover records or a squad would break the next run.
        cleanUp(server, owner);
        helper.m_177412_();
    }

    /**
     * The squad caps at the configured size (the owner counts as one):
     * a broke player cannot hire, a full squad cannot hire, dismissing
     * frees the slot, and no two recruits share a name.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void squadCapsAtFourAndDismissFreesSlot(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer owner = player(helper, "recruit_cap");
        // With zero credits the hire must be refused before any squad is founded.
        CreditsApi.setBalance(owner, 0L);
        check(helper, RecruitService.hire(owner, RecruitTier.IRON,
                RecruitWeapon.SWORD) == RecruitService.HireResult.TOO_POOR,
                "hired with no credits");
        check(helper, TeamService.teamOf(server, owner.m_20148_()) == null,
                "a broke hire still founded a squad");

        CreditsApi.setBalance(owner, 100_000L);
        int size = TeamsConfig.RECRUIT_SQUAD_SIZE.get();
        // Counting starts at 1 because the owner fills one slot: with a size of 4 this hires 3
        // recruits.
        for (int i = 1; i < size; i++) {
            check(helper, RecruitService.hire(owner, RecruitTier.IRON,
                    RecruitWeapon.AXE) == RecruitService.HireResult.OK,
                    "hire " + i + " refused");
        }
        check(helper, RecruitService.squadSize(server, owner) == size, "squad size off");
        check(helper, RecruitService.hire(owner, RecruitTier.IRON,
                RecruitWeapon.SWORD) == RecruitService.HireResult.SQUAD_FULL,
                "hired past the cap");

        List<RecruitData.Record> records = RecruitData.get(server).of(owner.m_20148_());
        // Distinct names must match the record count, so one repeat fails.
        check(helper, records.stream().map(RecruitData.Record::name).distinct().count()
                == records.size(), "two recruits share a name");

        UUID first = records.get(0).id();
        // Dismissing one recruit must free exactly one slot, and 100,000 credits still covers the
        // next hire.
        check(helper, RecruitService.dismiss(owner, first), "dismiss refused");
        check(helper, RecruitService.hire(owner, RecruitTier.IRON,
                RecruitWeapon.SWORD) == RecruitService.HireResult.OK,
                "dismiss did not free the slot");
        cleanUp(server, owner);
        helper.m_177412_();
    }

    /**
     * Death is permanent and a respawn supersedes: when a recruit dies
     * its record vanishes; and when a recruit whose record already
     * points at a live entity is spawned again, the stale copy is
     * removed, not accumulated.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void deathIsPermanentAndStaleCopiesGo(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer owner = player(helper, "recruit_death");
        CreditsApi.setBalance(owner, 10_000L);
        check(helper, RecruitService.hire(owner, RecruitTier.IRON,
                RecruitWeapon.SWORD) == RecruitService.HireResult.OK, "hire refused");

        // Spawn a second copy over the top of the first: the record's
        // pointer must move, and the old copy must go.
        RecruitData data = RecruitData.get(server);
        RecruitData.Record record = data.of(owner.m_20148_()).get(0);
        RecruitEntity first = RecruitService.live(server, record);
        // The same record object is read after the spawn, so the spawn must repoint that record
        // rather than store a new one.
        RecruitEntity second = RecruitService.spawn(owner, record);
        check(helper, record.entity().equals(second.m_20148_()), "respawn did not take over the record");
        // The later checks run in the callback. The stale copy need not be gone in the same step
        // as the spawn.
        helper.m_177306_(25L, () -> {
            check(helper, first.m_213877_(), "the stale copy is still there");
            // After the death the record must be gone and the squad back to 1: the owner alone.
            second.m_6074_();
            check(helper, data.of(owner.m_20148_()).isEmpty(),
                    "a dead recruit kept its record");
            check(helper, RecruitService.squadSize(server, owner) == 1,
                    "the dead recruit still fills a slot");
            // Cleanup and success sit inside the callback because the test only ends there.
            cleanUp(server, owner);
            helper.m_177412_();
        });
    }

    private static void cleanUp(MinecraftServer server, ServerPlayer owner) {
        // Records are forgotten even when no squad exists, as after a refused hire. Disband is
        // called only when a team is there.
        RecruitService.forget(server, owner.m_20148_());
        if (TeamService.teamOf(server, owner.m_20148_()) != null) {
            TeamService.disband(server, owner);
        }
    }

    private static ServerPlayer player(GameTestHelper helper, String name) {
        // A name-based UUID gives the same id on every run. Each test uses its own name so they
        // share no state.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(id, name));
        BlockPos pos = helper.m_177449_(new BlockPos(1, 1, 1));
        // Adding 0.5 to x and z centres the player on the block.
        player.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return player;
    }

    private static void check(GameTestHelper helper, boolean condition, String failure) {
        if (!condition) {
            helper.m_177284_(failure);
        }
    }
}
