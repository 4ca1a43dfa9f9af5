package com.welvatra.teams.gametest;

import com.welvatra.teams.board.TeamBoardBlock;
import com.welvatra.teams.board.TeamBoardBlockEntity;
import com.welvatra.teams.registry.TeamsRegistry;
import com.welvatra.teams.stats.StatsService;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * In-engine tests for the `team_board` — the craftable block that
 * shows a team's name, members and their kills and deaths in the
 * world. These run on an actual server, so they check the real recipe,
 * a real multi-block placement, and the live binding to the team
 * service.
 */
@GameTestHolder("fok_teams")
@PrefixGameTestTemplate(false)
public final class TeamBoardGameTests {

    private TeamBoardGameTests() {
    }

    /**
     * The same "empty" template is used unprefixed, as in the recruit tests.
     */
    private static final String TEMPLATE = "empty";

    /** The recipe is plank-ring + redstone centre, and makes one board. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boardRecipeIsPlanksRoundRedstone(GameTestHelper helper) {
        Recipe<?> recipe = helper.m_177100_().m_7465_()
                .m_44043_(new ResourceLocation("fok_teams", "team_board"))
                .orElse(null);
        check(helper, recipe != null, "no team_board recipe");

        ItemStack result = recipe.m_8043_(helper.m_177100_().m_9598_());
        check(helper, result.m_150930_(TeamsRegistry.TEAM_BOARD_ITEM.get()) && result.m_41613_() == 1,
                "recipe does not make one board");

        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        // Nine ingredients mean a full 3x3 shaped grid, read row by row. Slot 4 (row 1, column 1)
        // is the centre.
        check(helper, ingredients.size() == 9, "recipe is not a full 3x3");
        for (int slot = 0; slot < 9; slot++) {
            Ingredient ingredient = ingredients.get(slot);
            if (slot == 4) {
                check(helper, ingredient.test(new ItemStack(Items.f_42451_)),
                        "centre is not redstone");
            } else {
                // Every ring slot must take planks of more than one wood.
                check(helper, ingredient.test(new ItemStack(Items.f_42647_))
                                && ingredient.test(new ItemStack(Items.f_42700_)),
                        "slot " + slot + " does not take any planks");
            }
        }
        helper.m_177412_();
    }

    /** A formed squad shows up on the board, and disbanding clears it. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boardShowsTeamAndForgetsDisbandedTeam(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer alice = player(helper, "board_alice");
        ServerPlayer bob = player(helper, "board_bob");

        // Both players must be on the squad before the kill is recorded, or the board would list
        // one member.
        check(helper, TeamService.create(server, alice, "Board Crew")
                == TeamService.Result.OK, "create failed");
        check(helper, TeamService.invite(server, alice, bob, true)
                        == TeamService.Result.OK
                && TeamService.accept(server, bob)
                == TeamService.Result.OK, "join failed");
        Team team = TeamService.teamOf(server, alice.m_20148_());

        // Give the squad a real score for the board to show: Alice
        // kills Bob.
        StatsService.record(server, bob,
                helper.m_177100_().m_269111_().m_269075_(alice));

        BlockPos anchor = placeBoard(helper);
        // The block entity is looked up only at the anchor. The other five cells are not expected
        // to hold one.
        TeamBoardBlockEntity board = (TeamBoardBlockEntity)
                helper.m_177100_().m_7702_(anchor);
        check(helper, board != null, "anchor has no block entity");

        // The team is bound by hand; placing the blocks alone does not tie the board to a team.
        board.bind(team);
        TeamBoardBlockEntity.Snapshot shown = board.snapshot();
        check(helper, shown.hasTeam() && shown.teamName().equals("Board Crew"),
                "board does not show the team");
        // Rows are ordered by kills. Alice, with one kill, must come first, and Bob, with one
        // death, second. Using >= tolerates extra stats.
        check(helper, shown.rows().size() == 2, "board should list both members");
        check(helper, shown.rows().get(0).id().equals(alice.m_20148_())
                && shown.rows().get(0).kills() >= 1, "best killer is not first");
        check(helper, shown.rows().get(1).deaths() >= 1, "bob's death is missing");
        check(helper, shown.leader().equals(alice.m_20148_()), "leader not carried");

        // The squad disbands — the board must stop showing it.
        check(helper, TeamService.disband(server, alice)
                == TeamService.Result.OK, "disband failed");
        // The board is refreshed by hand so it picks up the disband. Afterwards both the snapshot
        // and the stored team id must be empty.
        board.refresh();
        check(helper, !board.snapshot().hasTeam() && board.teamId().isEmpty(),
                "board kept a disbanded team");
        helper.m_177412_();
    }

    /** Breaking any single cell takes the whole board with it. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void breakingOneCellRemovesBoard(GameTestHelper helper) {
        BlockPos anchor = placeBoard(helper);

        // Knock out the top middle cell.
        BlockPos middle = TeamBoardBlock.cell(anchor, Direction.NORTH, 1, 1);
        // Checking the cell first keeps the air checks below from passing on a board that was
        // never placed.
        check(helper, helper.m_177100_().m_8055_(middle)
                .m_60713_(TeamsRegistry.TEAM_BOARD.get()), "board not placed");
        // Only one cell is broken. The loop below expects the other five to go with it.
        helper.m_177100_().m_46961_(middle, false);

        // Every cell of the panel must now be air.
        for (int col = 0; col < TeamBoardBlock.COLUMNS; col++) {
            for (int row = 0; row < TeamBoardBlock.ROWS; row++) {
                BlockPos pos = TeamBoardBlock.cell(anchor, Direction.NORTH, col, row);
                check(helper, helper.m_177100_().m_8055_(pos).m_60795_(),
                        "cell " + col + "," + row + " survived");
            }
        }
        helper.m_177412_();
    }

    /**
     * Place a full board: three columns wide, two tall, all facing
     * north, anchored at column 0 row 0.
     */
    private static BlockPos placeBoard(GameTestHelper helper) {
        // The anchor is cell column 0, row 0. The same anchor and facing must be passed to cell()
        // wherever the board's cells are looked up.
        BlockPos anchor = helper.m_177449_(new BlockPos(2, 1, 1));
        ServerLevel level = helper.m_177100_();
        BlockState base = TeamsRegistry.TEAM_BOARD.get().m_49966_()
                .m_61124_(TeamBoardBlock.FACING, Direction.NORTH);
        for (int col = 0; col < TeamBoardBlock.COLUMNS; col++) {
            for (int row = 0; row < TeamBoardBlock.ROWS; row++) {
                BlockPos pos = TeamBoardBlock.cell(anchor, Direction.NORTH, col, row);
                // Each cell stores its own COLUMN and ROW. Columns 0 to 2 by rows 0 to 1 give the
                // six cells.
                level.m_7731_(pos, base.m_61124_(TeamBoardBlock.COLUMN, col)
                        .m_61124_(TeamBoardBlock.ROW, row), 3);
            }
        }
        return anchor;
    }

    private static ServerPlayer player(GameTestHelper helper, String name) {
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        // Unlike the recruit tests, this player is never moved into the test area.
        return FakePlayerFactory.get(helper.m_177100_(), new GameProfile(id, name));
    }

    private static void check(GameTestHelper helper, boolean condition, String failure) {
        if (!condition) {
            helper.m_177284_(failure);
        }
    }
}
