package com.welvatra.teams.board;

import com.welvatra.teams.registry.TeamsRegistry;
import com.welvatra.teams.stats.StatsService;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamsData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Binds a board to one team and keeps a snapshot of its standings. The snapshot is synced to
 * clients and only re-sent when it actually changes.
 */
public class TeamBoardBlockEntity extends BlockEntity {

    /**
     * TAG_TEAM is written to disk. TAG_SNAPSHOT only appears in the update tag.
     */
    private static final String TAG_TEAM = "Team";
    private static final String TAG_SNAPSHOT = "Snapshot";

    /** How often the board rebuilds its snapshot (ticks). */
    private static final int REFRESH_TICKS = 20;

    /** One roster line: a member's id, name, kills, deaths and whether they are online. */
    public record Row(UUID id, String name, int kills, int deaths, boolean online) {}

    /**
     * Immutable board state. {@code teamName} is empty while unbound; {@code leader} is the team
     * leader's id.
     */
    public record Snapshot(String teamName, int color, UUID leader, List<Row> rows) {

        /**
         * EMPTY is both the unbound state and the value refresh() compares against, so an unbound
         * board sends nothing after its first update.
         */
        public static final Snapshot EMPTY = new Snapshot("", 0xFFFFFF, new UUID(0, 0), List.of());

        public boolean hasTeam() {
            return !teamName.isEmpty();
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", teamName);
            tag.m_128405_("Color", color);
            tag.m_128362_("Leader", leader);
            ListTag list = new ListTag();
            for (Row row : rows) {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("Id", row.id());
                entry.m_128359_("Name", row.name());
                entry.m_128405_("Kills", row.kills());
                entry.m_128405_("Deaths", row.deaths());
                entry.m_128379_("Online", row.online());
                list.add(entry);
            }
            tag.m_128365_("Rows", list);
            return tag;
        }

        static Snapshot load(CompoundTag tag) {
            List<Row> rows = new ArrayList<>();
            for (Tag raw : tag.m_128437_("Rows", Tag.TAG_COMPOUND)) {
                CompoundTag entry = (CompoundTag) raw;
                rows.add(new Row(entry.m_128342_("Id"), entry.m_128461_("Name"),
                        entry.m_128451_("Kills"), entry.m_128451_("Deaths"), entry.m_128471_("Online")));
            }
            // List.copyOf keeps the snapshot immutable, so equals() in refresh() sees a stable
            // value.
            return new Snapshot(tag.m_128461_("Name"), tag.m_128451_("Color"), tag.m_128342_("Leader"), List.copyOf(rows));
        }
    }

    private String teamId = "";
    private Snapshot snapshot = Snapshot.EMPTY;

    public TeamBoardBlockEntity(BlockPos pos, BlockState state) {
        super(TeamsRegistry.TEAM_BOARD_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TeamBoardBlockEntity board) {
        // Staggered by position so a wall of boards doesn't refresh in the same tick.
        if (level.m_46467_() % REFRESH_TICKS == (pos.m_121878_() & 15L) % REFRESH_TICKS) {
            board.refresh();
        }
    }

    /** The bound team, or null if unbound (or the team has since been disbanded). */
    @Nullable
    public Team team() {
        MinecraftServer server = f_58857_ == null ? null : f_58857_.m_7654_();
        // The team is looked up by id on every call, never cached, so a disbanded team reads as
        // null right away.
        return server == null || teamId.isEmpty() ? null : TeamsData.get(server).team(teamId);
    }

    public String teamId() {
        return teamId;
    }

    public Snapshot snapshot() {
        return snapshot;
    }

    /** Bind this board to {@code team} and push the first snapshot out. */
    public void bind(Team team) {
        this.teamId = team.id();
        // Marked dirty so the new id is saved, whether or not the snapshot changes.
        m_6596_();
        refresh();
    }

    public void refresh() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        Team current = team();
        // Clearing the id makes the board claimable again by right-click.
        if (current == null && !teamId.isEmpty()) {
            // The team was disbanded out from under us: drop back to unbound.
            teamId = "";
            m_6596_();
        }
        Snapshot next = current == null ? Snapshot.EMPTY : build(serverLevel.m_7654_(), current);
        // Record equality compares every row field, so a kill, a death or an online change
        // re-sends the board. An identical rebuild sends nothing.
        if (!next.equals(snapshot)) {
            snapshot = next;
            BlockState state = m_58900_();
            // Passing the same state as old and new asks for a client resync without changing the
            // block.
            serverLevel.m_7260_(f_58858_, state, state, 2);
        }
    }

    static Snapshot build(MinecraftServer server, Team team) {
        List<Row> rows = new ArrayList<>();
        for (StatsService.Row row : StatsService.rows(server, team)) {
            rows.add(new Row(row.id(), row.name(), row.kills(), row.deaths(),
                    server.m_6846_().m_11259_(row.id()) != null));
        }
        Integer rgb = team.color().m_126665_();
        // A team colour with no RGB value falls back to white.
        return new Snapshot(team.name(), rgb == null ? 0xFFFFFF : rgb, team.leader(), List.copyOf(rows));
    }

    // Only the team id is saved to disk; the snapshot travels in the update tag sent to clients.
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        teamId = tag.m_128461_(TAG_TEAM);
        // Data loaded from disk has no snapshot, so the current one is kept until the first
        // refresh, within REFRESH_TICKS ticks.
        if (tag.m_128425_(TAG_SNAPSHOT, 10)) {
            snapshot = Snapshot.load(tag.m_128469_(TAG_SNAPSHOT));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_(TAG_TEAM, teamId);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag holds only the snapshot. Clients never learn the team id.
        tag.m_128365_(TAG_SNAPSHOT, snapshot.save());
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The plate is 3x2 blocks and the renderer draws across all of them; keep the whole
        // multiblock footprint in the cull box so the board doesn't vanish when the anchor
        // cell alone drifts out of frustum.
        Direction facing = m_58900_().m_61143_(TeamBoardBlock.FACING);
        // Facing north, the far cell is two right and one up from the anchor, and the union of the
        // two boxes spans all six cells.
        BlockPos far = TeamBoardBlock.cell(f_58858_, facing, TeamBoardBlock.COLUMNS - 1, TeamBoardBlock.ROWS - 1);
        return new AABB(f_58858_).m_82367_(new AABB(far));
    }
}
