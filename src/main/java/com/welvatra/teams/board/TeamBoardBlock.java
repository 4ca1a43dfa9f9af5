/*
 * Implements a wall-mounted board three cells wide and two high, where each cell's block state
 * stores the facing plus its own column and row, so any cell can find the anchor at column 0, row
 * 0 and from there every other cell. Placement searches for an anchor whose six cells are free and
 * returns the clicked cell's state; the server then fills the other five cells and binds the
 * anchor's block entity to the placer's team. Removing any cell clears the rest of the same board.
 * Right-clicking any cell resolves the anchor entity to report or claim ownership, and only the
 * anchor gets a block entity and a server-side ticker.
 */
package com.welvatra.teams.board;

import com.welvatra.teams.registry.TeamsRegistry;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The team board: a 3x2 wall-mounted multiblock showing a team's roster. Only the anchor cell
 * (column 0, row 0) carries the block entity, which is bound to a team on placement; the other
 * cells just hold the multiblock.
 */
public class TeamBoardBlock extends BaseEntityBlock {

    /** The direction the board faces. */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Column counts from the anchor along rightOf(facing), 0 to 2, and must agree with COLUMNS.
     */
    public static final IntegerProperty COLUMN = IntegerProperty.m_61631_("column", 0, 2);
    /**
     * Row counts upward from the anchor, 0 to 1, and must agree with ROWS.
     */
    public static final IntegerProperty ROW = IntegerProperty.m_61631_("row", 0, 1);

    /**
     * COLUMNS and ROWS bound the loops in placement, fill-out, removal and the render box; raising
     * them also needs wider COLUMN and ROW ranges.
     */
    public static final int COLUMNS = 3;
    public static final int ROWS = 2;

    /** A slab against each facing's wall, hugging it. */
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 10, 16, 16, 16);
    /**
     * Each slab is 6 pixels thick on the side opposite the facing, e.g. a board facing SOUTH
     * occupies z 0 to 6, against the wall behind it.
     */
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 6);
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 6, 16, 16);
    private static final VoxelShape WEST = Block.m_49796_(10, 0, 0, 16, 16, 16);

    public TeamBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is the anchor cell facing north.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(COLUMN, 0)
                .m_61124_(ROW, 0));
    }

    /** Horizontal "right" when looking along {@code facing}. */
    public static Direction rightOf(Direction facing) {
        return facing.m_122428_();
    }

    /** The world position of cell {@code (column, row)} for a board anchored at {@code anchor}. */
    public static BlockPos cell(BlockPos anchor, Direction facing, int column, int row) {
        // Steps column blocks along rightOf(facing), then row blocks up, e.g. cell (2, 1) is two
        // steps sideways and one up from the anchor.
        return anchor.m_5484_(rightOf(facing), column).m_6630_(row);
    }

    /** The anchor position (column 0, row 0) of the multiblock {@code state} is part of. */
    public static BlockPos anchorOf(BlockPos pos, BlockState state) {
        // Inverse of cell: steps back by the state's column and down by its row, e.g. a cell at
        // column 2, row 1 moves two back and one down, onto the anchor.
        return pos.m_5484_(rightOf(state.m_61143_(FACING)), -state.m_61143_(COLUMN)).m_6625_(state.m_61143_(ROW));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, COLUMN, ROW);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clicked = context.m_43719_();
        // Only ever place against a wall — the board has no floor/ceiling plate.
        Direction facing = clicked.m_122434_().m_122479_() ? clicked : context.m_8125_().m_122424_();
        BlockPos clickedPos = context.m_8083_();
        // The click lands on one cell; try anchors that put the clicked cell at each position of
        // the board (bottom middle first) and accept the first whose cells are all free.
        int[][] shifts = {{1, 0}, {0, 0}, {2, 0}, {1, 1}, {0, 1}, {2, 1}};
        // Each shift is the (column, row) the clicked cell would take; e.g. {1, 0} puts the anchor
        // one step back at the same height, making the click the bottom middle cell.
        for (int[] shift : shifts) {
            BlockPos anchor = clickedPos.m_5484_(rightOf(facing), -shift[0]).m_6625_(shift[1]);
            if (fits(context.m_43725_(), anchor, facing, context)) {
                // The state returned is for the clicked cell at its own column and row, not for
                // the anchor; the other five cells are set after placement.
                return m_49966_().m_61124_(FACING, facing)
                        .m_61124_(COLUMN, shift[0]).m_61124_(ROW, shift[1]);
            }
        }
        // Null cancels placement when no candidate anchor leaves all six cells free.
        return null;
    }

    private static boolean fits(LevelReader level, BlockPos anchor, Direction facing, BlockPlaceContext context) {
        for (int column = 0; column < COLUMNS; column++) {
            for (int row = 0; row < ROWS; row++) {
                BlockPos pos = cell(anchor, facing, column, row);
                // A cell fails when it lies outside the buildable height or its current block
                // cannot be replaced in this placement; the clicked position is checked like any
                // other cell.
                if (level.m_151570_(pos) || !level.m_8055_(pos).m_60629_(context)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The server alone writes the other cells; clients receive them through the block updates.
        if (level.m_5776_()) {
            return;
        }
        // Fill out the multiblock and bind the new board to the placer's team (if any).
        BlockPos anchor = anchorOf(pos, state);
        Direction facing = state.m_61143_(FACING);
        for (int column = 0; column < COLUMNS; column++) {
            for (int row = 0; row < ROWS; row++) {
                BlockPos other = cell(anchor, facing, column, row);
                if (!other.equals(pos)) { // the clicked cell is already placed
                    // Flag 3 notifies neighbours and sends the change to clients; each cell gets
                    // the same facing with its own column and row.
                    level.m_7731_(other, state.m_61124_(COLUMN, column).m_61124_(ROW, row), 3);
                }
            }
        }
        // The anchor entity is looked up after the fill, so it is found even when the clicked cell
        // was not the anchor; a placer without a team leaves the board unbound until someone
        // claims it.
        if (placer instanceof ServerPlayer player
                && level.m_7702_(anchor) instanceof TeamBoardBlockEntity board) {
            Team team = TeamService.teamOf(player.f_8924_, player.m_20148_());
            if (team != null) {
                board.bind(team);
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This runs only when the position becomes a different block, so state-only changes such
        // as rotation do not tear the board down.
        if (!state.m_60713_(newState.m_60734_())) {
            // Break the whole board when any cell goes: clear this facing's multiblock.
            BlockPos anchor = anchorOf(pos, state);
            Direction facing = state.m_61143_(FACING);
            for (int column = 0; column < COLUMNS; column++) {
                for (int row = 0; row < ROWS; row++) {
                    BlockPos other = cell(anchor, facing, column, row);
                    if (other.equals(pos)) {
                        continue;
                    }
                    BlockState otherState = level.m_8055_(other);
                    // Only cells that still match this board's facing and their expected column
                    // and row are cleared, so a separate board beside this one is left standing.
                    if (otherState.m_60713_(this) && otherState.m_61143_(FACING) == facing
                            && otherState.m_61143_(COLUMN) == column
                            && otherState.m_61143_(ROW) == row) {
                        // Flag 35 is 3 plus 32, and 32 suppresses drops, so the cleared cells drop
                        // nothing; each cleared cell runs this method in turn but finds only cells
                        // still present.
                        level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
                    }
                }
            }
        }
        // The superclass call handles this position's block entity when the block is replaced.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Any cell can be clicked, since the anchor is derived from that cell's state; the lookup
        // happens on the server only.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(anchorOf(pos, state)) instanceof TeamBoardBlockEntity board) {
            // Right-click readout: whose board this is, and whether it's yours — claiming it for
            // your team if it is unclaimed.
            Team owner = board.team();
            Team mine = TeamService.teamOf(serverPlayer.f_8924_, serverPlayer.m_20148_());
            Component message;
            // An unclaimed board is bound to the clicker's team, and a clicker with no team just
            // gets the unclaimed message.
            if (owner == null && mine != null) {
                board.bind(mine);
                message = Component.m_237110_("message.fok_teams.board.claimed",
                                TeamService.styledName(mine))
                        .m_130940_(ChatFormatting.GRAY);
            } else if (owner == null) {
                message = Component.m_237115_("message.fok_teams.board.unclaimed").m_130940_(ChatFormatting.GRAY);
            } else {
                // Teams are compared by reference, so "ours" is chosen only when both lookups
                // return the same Team object.
                message = Component.m_237110_(owner == mine
                                        ? "message.fok_teams.board.ours" : "message.fok_teams.board.theirs",
                                TeamService.styledName(owner))
                        .m_130940_(ChatFormatting.GRAY);
            }
            // Passing true shows the message in the action bar instead of chat.
            serverPlayer.m_5661_(message, true);
        }
        // Returns success on the client and consume on the server, even when no board entity was
        // found.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends only on facing; the default branch covers NORTH and any other value.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation changes only the facing; column and row stay valid because they are measured
        // relative to the facing.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it applies to the current facing, and that
        // rotation is applied to the state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A single entity per board, at the anchor cell.
        return state.m_61143_(COLUMN) == 0 && state.m_61143_(ROW) == 0
                ? new TeamBoardBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Clients get no ticker, and the server ticker is returned only for the team board entity
        // type, which refreshes that board's snapshot.
        return level.m_5776_() ? null
                : m_152132_(type, TeamsRegistry.TEAM_BOARD_ENTITY.get(),
                        (tickLevel, pos, tickState, board) -> TeamBoardBlockEntity.serverTick(tickLevel, pos, tickState, board));
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("block.fok_teams.team_board.tooltip").m_130940_(ChatFormatting.GRAY));
    }

}
