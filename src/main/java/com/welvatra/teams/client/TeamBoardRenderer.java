/*
 * Renders a team board block entity on the client. The render method turns the pose to the block's
 * facing and maps board units onto its front. It then draws either the unclaimed layout or the
 * team layout from the block entity's snapshot. The team layout has a frame and a header, then one
 * row per member with a face, name, kill and death numbers and segmented bars scaled against the
 * team's highest value, then a totals strip. Filled shapes all go through TeamRenderTypes.FILL and
 * rect, and every string goes through the shared text helper. The renderer is registered for the
 * team board entity type when the mod bus fires the renderer registration event.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.board.TeamBoardBlock;
import com.welvatra.teams.board.TeamBoardBlockEntity;
import com.welvatra.teams.registry.TeamsRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws a board's team standings, or a claim prompt when no team owns it,
 * from the block entity's {@link TeamBoardBlockEntity.Snapshot}.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class TeamBoardRenderer
        implements BlockEntityRenderer<TeamBoardBlockEntity> {

    /** Board units to blocks: one unit is 1/64 of a block. */
    private static final float UNIT = 1.0f / 64.0f;

    /**
     * Board size in board units; at 1/64 block per unit, 176 by 112 spans 2.75 by 1.75 blocks.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 112;

    /** Full-bright packed light. */
    private static final int LIGHT = 0x00F000F0;

    /**
     * Opaque ARGB colors: body text and numbers, offline names and secondary labels, the leader's
     * name, and unlit bar segments.
     */
    private static final int TEXT = 0xFFE6E9EE;
    private static final int OFFLINE = 0xFF7D8794;
    private static final int LEADER = 0xFFFFD84A;
    private static final int TRACK = 0xFF1C2433;

    /**
     * Segments per comparison bar; with BAR_WIDTH 25 each segment steps 2.5 units.
     */
    private static final int SEGMENTS = 10;

    /* Fixed columns shared by every row: the numbers are right-aligned and
       the comparison bars start just after them. */
    private static final int KILLS_NUMBER_RIGHT = 104;
    /**
     * Each bar starts 3 units past its number's right edge, so the kills bar spans 107 to 132 and
     * the deaths bar 145 to 170, and the column heads are right-aligned to those ends.
     */
    private static final int KILLS_BAR = 107;
    private static final int DEATHS_NUMBER_RIGHT = 142;
    private static final int DEATHS_BAR = 145;
    private static final int BAR_WIDTH = 25;

    /** The rows that fit between the title bar and the totals strip. */
    private static final int ROWS_TOP = 20;
    /**
     * The 78 units between these bounds are divided among the rows, but the row loop itself stops
     * at y 100, where the totals separator is drawn.
     */
    private static final int ROWS_BOTTOM = 98;

    private final Font font;

    public TeamBoardRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.m_173586_();
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference serves as the provider, so each renderer takes its font from
        // the context it is built with.
        event.registerBlockEntityRenderer(TeamsRegistry.TEAM_BOARD_ENTITY.get(),
                TeamBoardRenderer::new);
    }

    @Override
    public boolean m_5932_(TeamBoardBlockEntity board) {
        return true;
    }

    @Override
    public void m_6922_(TeamBoardBlockEntity board, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Maps FACING to a yaw in degrees: east 90, south 180, west 270, and any other direction,
        // such as north, 0.
        int rotation = switch (board.m_58900_().m_61143_(TeamBoardBlock.FACING)) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };

        pose.m_85836_();
        pose.m_252880_(0.5f, 0.0f, 0.5f);
        // The negated angle sits between a half-block shift and its inverse, so the board turns
        // about the block's centre column rather than its corner.
        pose.m_252781_(Axis.f_252436_.m_252977_(-rotation));
        pose.m_252880_(-0.5f, 0.0f, -0.5f);

        // Onto the board's face, flipped so text runs left to right and downwards.
        pose.m_252880_(0.875f, 1.875f, 0.84175f);
        // The negative scale makes one board unit 1/64 of a block and mirrors the axes, so board y
        // grows downward from the 1.875 offset above.
        pose.m_85841_(-UNIT, -UNIT, -UNIT);

        // The snapshot is read once per frame, and hasTeam alone picks the layout.
        TeamBoardBlockEntity.Snapshot snapshot = board.snapshot();
        if (snapshot.hasTeam()) {
            drawTeam(snapshot, pose, buffers);
        } else {
            drawBlank(pose, buffers);
        }

        pose.m_85849_();
    }

    /** A board nobody has claimed shows only a frame, its name and a claim hint. */
    private void drawBlank(PoseStack pose, MultiBufferSource buffers) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Unclaimed boards have no team color, so the frame uses a fixed slate tone.
        frame(buffers.m_6299_(TeamRenderTypes.FILL), matrix, 0xFF5B6B82);

        // Both lines are centered on WIDTH: the name sits at y 44 and the claim hint 14 units
        // below it in the dimmer OFFLINE color.
        centered(pose, buffers, Component.m_237115_("block.fok_teams.team_board"), 44, TEXT);
        centered(pose, buffers, Component.m_237115_("board.fok_teams.claim"), 58, OFFLINE);
    }

    private void drawTeam(TeamBoardBlockEntity.Snapshot snapshot, PoseStack pose,
                          MultiBufferSource buffers) {
        // color() is read as 24-bit RGB: 0x3366CC gives the accent 0xFF3366CC and the translucent
        // separator color 0x503366CC.
        int accent = 0xFF000000 | snapshot.color();
        int dim = 0x50000000 | snapshot.color();

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer fill = buffers.m_6299_(TeamRenderTypes.FILL);

        frame(fill, matrix, accent);
        // Separator under the header, a 1-unit line from x 6 to 170 at y 16, matching the one
        // above the totals at y 100.
        TeamRenderTypes.rect(fill, matrix, 6, 16, 170, 17, 0, dim, LIGHT);

        // Team name, then the two column heads right-aligned over their bars.
        text(pose, buffers, "⚑ " + snapshot.teamName(), 8, 5, accent);
        String kills = Component.m_237115_("board.fok_teams.kills").getString();
        String deaths = Component.m_237115_("board.fok_teams.deaths").getString();
        // Subtracting each head's width from its bar's right edge ends the kills head at 132 and
        // the deaths head at 170.
        text(pose, buffers, kills, KILLS_BAR + BAR_WIDTH - font.m_92895_(kills), 5, OFFLINE);
        text(pose, buffers, deaths, DEATHS_BAR + BAR_WIDTH - font.m_92895_(deaths), 5, OFFLINE);

        int count = snapshot.rows().size();
        // Splits 78 units among the rows and clamps each row to 9..13 units; max(1, count) avoids
        // dividing by zero on an empty roster. Four rows give 19, cut to 13; ten rows give 7,
        // raised to 9, and then only eight rows fit before y 100.
        int rowHeight = Math.max(9, Math.min(13, (ROWS_BOTTOM - ROWS_TOP) / Math.max(1, count)));

        // Maxima start at 1 so bar never divides by zero. Totals and the online count cover every
        // row, including rows cut off below.
        int maxKills = 1;
        int maxDeaths = 1;
        int totalKills = 0;
        int totalDeaths = 0;
        int online = 0;
        for (TeamBoardBlockEntity.Row row : snapshot.rows()) {
            maxKills = Math.max(maxKills, row.kills());
            maxDeaths = Math.max(maxDeaths, row.deaths());
            totalKills += row.kills();
            totalDeaths += row.deaths();
            if (row.online()) {
                online++;
            }
        }

        int y = ROWS_TOP;
        for (TeamBoardBlockEntity.Row row : snapshot.rows()) {
            // Stops before a row would cross the totals separator at y 100; rows past it are not
            // drawn but are already in the totals.
            if (y + rowHeight > 100) {
                break;
            }

            // Centers the 8-unit text line in its row: a 13-unit row puts the text 2 units down, a
            // 9-unit row 0.
            int textY = y + (rowHeight - 8) / 2;
            face(pose, buffers, row, 8, textY, accent);

            // Offline takes precedence, so an offline leader is shown in the offline color rather
            // than gold.
            int nameColor = !row.online() ? OFFLINE
                    : row.id().equals(snapshot.leader()) ? LEADER : TEXT;
            text(pose, buffers, font.m_92834_(row.name(), 60), 20, textY, nameColor);

            // Right-aligned at 104 and 142 so digits line up whatever their width.
            number(pose, buffers, row.kills(), KILLS_NUMBER_RIGHT, textY);
            number(pose, buffers, row.deaths(), DEATHS_NUMBER_RIGHT, textY);

            // A fresh buffer because the face above may have taken its own.
            matrix = pose.m_85850_().m_252922_();
            fill = buffers.m_6299_(TeamRenderTypes.FILL);
            // Bars are 6 units tall and start one unit below the text top, inside the 8-unit line.
            bar(fill, matrix, KILLS_BAR, textY + 1, row.kills(), maxKills, accent);
            bar(fill, matrix, DEATHS_BAR, textY + 1, row.deaths(), maxDeaths, accent);

            y += rowHeight;
        }

        matrix = pose.m_85850_().m_252922_();
        fill = buffers.m_6299_(TeamRenderTypes.FILL);
        TeamRenderTypes.rect(fill, matrix, 6, 100, 170, 101, 0, dim, LIGHT);

        // Kill/death ratio; with no deaths the kill count stands in for it.
        String ratio = totalDeaths == 0 ? String.valueOf(totalKills)
                : String.format(Locale.ROOT, "%.1f", (double) totalKills / totalDeaths);
        // 7 kills over 2 deaths format as 3.5; Locale.ROOT keeps the decimal separator a dot in
        // every client locale.
        text(pose, buffers, Component.m_237110_("board.fok_teams.totals",
                totalKills, totalDeaths, ratio).getString(), 8, 103, OFFLINE);

        String presence = Component.m_237110_("board.fok_teams.online", online, count).getString();
        // Right-aligned to x 168, inside the frame's right edge at 174.
        text(pose, buffers, presence, 168 - font.m_92895_(presence), 103, OFFLINE);
    }

    /** The board's edge: a thin frame with square caps on the corners. */
    private static void frame(VertexConsumer fill, Matrix4f matrix, int color) {
        // Lines are 1 unit thick around the rectangle from 2,2 to 174,110. The 4-unit corner
        // squares use z 0.1, so they sit over the lines at z 0.
        int left = 2;
        int top = 2;
        int right = WIDTH - 2;
        int bottom = HEIGHT - 2;
        int thickness = 1;

        TeamRenderTypes.rect(fill, matrix, left, top, right, top + thickness, 0, color, LIGHT);
        TeamRenderTypes.rect(fill, matrix, left, bottom - thickness, right, bottom, 0, color, LIGHT);
        TeamRenderTypes.rect(fill, matrix, left, top, left + thickness, bottom, 0, color, LIGHT);
        TeamRenderTypes.rect(fill, matrix, right - thickness, top, right, bottom, 0, color, LIGHT);

        for (int[] corner : new int[][]{
                {left, top}, {right - 4, top}, {left, bottom - 4}, {right - 4, bottom - 4}}) {
            TeamRenderTypes.rect(fill, matrix, corner[0], corner[1], corner[0] + 4, corner[1] + 4,
                    0.1f, color, LIGHT);
        }
    }

    /** A segmented comparison bar, lit in proportion to value against max. */
    private static void bar(VertexConsumer fill, Matrix4f matrix, int x, int y,
                            int value, int max, int accent) {
        int height = 6;
        // Rounds the value's share of 10 segments but lights at least one for any nonzero value: 3
        // of max 12 gives round(2.5) = 3, 1 of max 40 gives round(0.25) = 0, raised to 1, and a
        // value equal to max lights all 10.
        int lit = value == 0 ? 0 : Math.max(1, Math.round(SEGMENTS * value / (float) max));
        float step = BAR_WIDTH / (float) SEGMENTS;

        for (int segment = 0; segment < SEGMENTS; segment++) {
            // Segments start every 2.5 units and are drawn step - 1 wide, leaving a 1-unit gap
            // between them.
            float left = x + segment * step;
            TeamRenderTypes.rect(fill, matrix, left, y, left + step - 1, y + height,
                    0.1f, segment < lit ? accent : TRACK, LIGHT);
        }
    }

    /**
     * Draws a player's face and hat layer from their skin inside a small
     * frame; offline players are shaded darker.
     */
    private void face(PoseStack pose, MultiBufferSource buffers, TeamBoardBlockEntity.Row row,
                      int x, int y, int frame) {
        int size = 8;
        Matrix4f matrix = pose.m_85850_().m_252922_();

        int padding = 1;
        // Backing square one unit larger on every side, in the accent color at z 0.1, behind the
        // skin quads at 0.2 and 0.3.
        TeamRenderTypes.rect(buffers.m_6299_(TeamRenderTypes.FILL), matrix,
                x - padding, y - padding, x + size + padding, y + size + padding, 0.1f, frame, LIGHT);

        // Offline faces get the vertex color 0x80 per channel, which halves their brightness.
        int shade = row.online() ? 0xFFFFFFFF : 0xFF808080;
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110497_(skin(row)));

        // Face, then hat, nudged a hair forward so the overlay never z-fights.
        quad(buffer, matrix, x, y, size, 0.125f, 0.125f, 0.20f, shade);
        // Each UV origin picks a one-eighth square of the skin texture, mapped onto the same
        // 8-unit square.
        quad(buffer, matrix, x, y, size, 0.625f, 0.125f, 0.30f, shade);
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, float x, float y, float size,
                             float su, float sv, float z, int color) {
        float eu = su + 0.125f;
        float ev = sv + 0.125f;
        // >>> keeps the alpha unsigned, so 0xFF gives 255 rather than -1.
        int a = color >>> 24;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // Corners go top-left, bottom-left, bottom-right, top-right in board space, each with the
        // matching corner of the UV square.
        buffer.m_252986_(matrix, x, y, z).m_6122_(r, g, b, a).m_7421_(su, sv)
                .m_85969_(LIGHT).m_5752_();
        buffer.m_252986_(matrix, x, y + size, z).m_6122_(r, g, b, a).m_7421_(su, ev)
                .m_85969_(LIGHT).m_5752_();
        buffer.m_252986_(matrix, x + size, y + size, z).m_6122_(r, g, b, a).m_7421_(eu, ev)
                .m_85969_(LIGHT).m_5752_();
        buffer.m_252986_(matrix, x + size, y, z).m_6122_(r, g, b, a).m_7421_(eu, sv)
                .m_85969_(LIGHT).m_5752_();
    }

    /** The player's skin from the connection's player list, or the default skin for their id. */
    private static ResourceLocation skin(TeamBoardBlockEntity.Row row) {
        Minecraft minecraft = Minecraft.m_91087_();
        PlayerInfo info = minecraft.m_91403_() == null
                ? null : minecraft.m_91403_().m_104949_(row.id());
        return info != null ? info.m_105337_()
                : DefaultPlayerSkin.m_118627_(row.id());
    }

    private void number(PoseStack pose, MultiBufferSource buffers, int value, int right, int y) {
        String text = String.valueOf(value);
        // Starts at right minus the text's width, so a string 11 units wide ending at 104 starts
        // at 93.
        text(pose, buffers, text, right - font.m_92895_(text), y, TEXT);
    }

    private void centered(PoseStack pose, MultiBufferSource buffers, Component component,
                          int y, int color) {
        // Halves the width left over beside the component, so text 60 units wide starts at x 58.
        text(pose, buffers, component.getString(), (WIDTH - font.m_92852_(component)) / 2, y, color);
    }

    private void text(PoseStack pose, MultiBufferSource buffers, String text, float x, float y, int color) {
        pose.m_85836_();
        // The 0.4 z offset puts text in front of the fills at 0 and 0.1 and the skin quads at 0.2
        // and 0.3.
        pose.m_252880_(0.0f, 0.0f, 0.4f);
        font.m_271703_(text, x, y, color, false, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, LIGHT);
        pose.m_85849_();
    }
}
