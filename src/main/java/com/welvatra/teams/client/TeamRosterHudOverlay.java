/*
 * Draws a team roster panel in a configured screen corner after the hotbar overlay. It shows the
 * team name above a bordered body with one row per other member. Each row has a face, name, leader
 * star, distance and height or a status text, a direction chevron and a health bar, all muted once
 * ClientTeamState data is older than STALE_MS. When placed top-right, it records the panel's
 * bottom edge and time in static fields so topRightBottom can report it for DRAWN_MS afterwards.
 * bearing converts a member's offset and the viewer's yaw into the chevron rotation.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.config.TeamsClientConfig;
import com.welvatra.teams.network.TeamPositionsPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The client team roster HUD */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TeamRosterHudOverlay {

    private static final int MARGIN = 6;
    private static final int ROW = 22;
    private static final int FACE = 16;
    private static final int TAB = 11;
    private static final int PANEL_WIDTH = 150;

    private static final int PANEL_BG = 0xC80B111C;
    private static final int BORDER = 0xFF5B6B82;
    private static final int DIVIDER = 0xFF2A3546;
    private static final int TRACK = 0xFF232C39;
    private static final int CHEVRON = 0xFFAEB8C6;
    private static final int DOWNED = 0xFFE04848;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int MUTED = 0xFF8A949E;
    private static final int LEADER_MARK = 0xFFFFD84A;

    /** Data older than this is drawn muted. */
    private static final long STALE_MS = 5000;

    private static final long DRAWN_MS = 250;

    /**
     * Holds -1 until the first top-right draw. After that, only the top-right branch updates it
     * together with topRightDrawn.
     */
    private static int topRightBottom = -1;
    private static long topRightDrawn;

    private TeamRosterHudOverlay() {
    }

    /** The bottom edge of the top-right roster panel, or -1 if it was not drawn recently. */
    public static int topRightBottom() {
        // Stale values expire. For example, a panel drawn 300 ms before the query reports -1, as
        // does any other corner once the last top-right draw is 250 ms old.
        return Util.m_137550_() - topRightDrawn < DRAWN_MS ? topRightBottom : -1;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Reacting only to the hotbar overlay's post event draws the panel once per frame, after
        // the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())
                || !TeamsClientConfig.ROSTER_HUD.get()
                || !ClientTeamState.rosterVisible()
                || !ClientTeamState.hasTeam()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer self = minecraft.f_91074_;
        if (self == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        TeamsClientConfig.Corner corner = TeamsClientConfig.ROSTER_CORNER.get();
        boolean bottom = corner == TeamsClientConfig.Corner.BOTTOM_LEFT
                || corner == TeamsClientConfig.Corner.BOTTOM_RIGHT;

        // Bottom corners are skipped while a ChatScreen is the current screen; top corners still
        // draw.
        if (bottom && minecraft.f_91080_ instanceof ChatScreen) {
            return;
        }

        // The local player is removed by id, so a team containing only the viewer leaves others
        // empty.
        List<TeamPositionsPacket.Entry> others = new ArrayList<>();
        for (TeamPositionsPacket.Entry member : ClientTeamState.members()) {
            if (!member.id().equals(self.m_20148_())) {
                others.add(member);
            }
        }
        // At least one row is kept so the empty panel still has room for the alone message.
        int rows = Math.max(1, others.size());

        // The extra pixel is the bottom of the body. For example, 3 others give 67, plus the
        // 11-pixel tab makes 78, so a bottom corner puts y at screenHeight - 84.
        int panelHeight = rows * ROW + 1;
        int total = TAB + panelHeight;
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();

        boolean left = corner == TeamsClientConfig.Corner.TOP_LEFT
                || corner == TeamsClientConfig.Corner.BOTTOM_LEFT;
        int x = left ? MARGIN : screenWidth - PANEL_WIDTH - MARGIN;
        int y = bottom ? screenHeight - total - MARGIN : MARGIN;
        if (corner == TeamsClientConfig.Corner.TOP_RIGHT) {
            topRightBottom = y + total;
            topRightDrawn = Util.m_137550_();
        }
        boolean stale = ClientTeamState.age() > STALE_MS;

        GuiGraphics g = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        RenderSystem.enableBlend();

        ChatFormatting color = ClientTeamState.color();
        // Forces alpha to opaque on the formatting's RGB and falls back to opaque white when there
        // is none.
        int teamColor = color.m_126665_() == null ? 0xFFFFFFFF : 0xFF000000 | color.m_126665_();

        g.m_280430_(font, Component.m_237113_("⚑ " + ClientTeamState.teamName()),
                x + 2, y + 1, stale ? MUTED : teamColor);

        int bodyY = y + TAB;
        g.m_280509_(x, bodyY, x + PANEL_WIDTH, bodyY + panelHeight, PANEL_BG);
        // Drawn with a rectangle one pixel larger on every side than the body.
        g.m_280637_(x - 1, bodyY - 1, PANEL_WIDTH + 2, panelHeight + 2,
                stale ? MUTED : BORDER);

        if (others.isEmpty()) {
            g.m_280430_(font, Component.m_237115_("hud.fok_teams.alone"),
                    x + MARGIN, bodyY + 7, MUTED);
            // Blend is disabled before this early return so it stays paired with the enable above.
            RenderSystem.disableBlend();
            return;
        }

        float playerYaw = (float) Math.toRadians(self.m_146908_());
        ResourceLocation here = self.m_9236_().m_46472_().m_135782_();
        int rowY = bodyY;

        for (int row = 0; row < others.size(); row++) {
            TeamPositionsPacket.Entry member = others.get(row);
            // Dividers go between rows, not above the first.
            if (row > 0) {
                g.m_280509_(x + 1, rowY, x + PANEL_WIDTH - 1, rowY + 1, DIVIDER);
            }

            boolean downed = ClientKnockdownState.isDowned(member.id());
            int textColor = stale ? MUTED : TEXT;
            int faceX = x + 4;
            PlayerFaceRenderer.m_280354_(g, skin(minecraft, member), faceX, rowY + 3, FACE);

            // Layout from the panel's left edge: face at 4, chevron center at 28, text and bar
            // start at 37, and the bar ends at 144, giving 107 pixels of track.
            int headingX = faceX + FACE + 8;
            int textX = headingX + 9;
            int barRight = x + PANEL_WIDTH - MARGIN;

            g.m_280488_(font, member.name(), textX, rowY + 3, textColor);
            if (member.id().equals(ClientTeamState.leader())) {
                g.m_280488_(font, "★", textX + font.m_92895_(member.name()) + 2, rowY + 3,
                        stale ? MUTED : LEADER_MARK);
            }

            String status;
            if (!member.dimension().equals(here)) {
                status = Component.m_237115_("hud.fok_teams.elsewhere").getString();
                // A member in another dimension gets a fixed 90-degree chevron and no distance.
                chevron(g, headingX, rowY + 11, 90.0F, MUTED);
            } else {
                double dx = member.x() - self.m_20185_();
                double dy = member.y() - self.m_20186_();
                double dz = member.z() - self.m_20189_();
                // Distance is horizontal only, and height is shown separately. For example, dx 3,
                // dz 4 and dy -2.4 give "5m -2"; only positive rises get an explicit "+".
                int meters = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
                int rise = (int) Math.round(dy);
                status = rise == 0 ? meters + "m" : meters + "m " + (rise > 0 ? "+" : "") + rise;
                chevron(g, headingX, rowY + 11,
                        bearing(playerYaw, (float) dx, (float) dz), stale ? MUTED : CHEVRON);
            }
            // Downed status replaces the distance or elsewhere text, but the chevron already drawn
            // stays.
            if (downed) {
                status = Component.m_237115_("hud.fok_teams.downed").getString();
            }
            g.m_280488_(font, status, barRight - font.m_92895_(status), rowY + 3,
                    downed ? DOWNED : MUTED);

            int barY = rowY + 14;
            g.m_280509_(textX, barY, barRight, barY + 4, TRACK);
            // For example, a fraction of 0.5 gives round(53.5) = 54 filled pixels.
            int filled = Math.round((barRight - textX) * member.healthFraction());
            // Color priority is stale, then downed, then the team color.
            g.m_280509_(textX, barY, textX + filled, barY + 4,
                    stale ? MUTED : downed ? DOWNED : teamColor);

            rowY += ROW;
        }
        RenderSystem.disableBlend();
    }

    private static ResourceLocation skin(Minecraft minecraft, TeamPositionsPacket.Entry member) {
        PlayerInfo info = minecraft.m_91403_() == null ? null
                : minecraft.m_91403_().m_104949_(member.id());
        // Falls back to the default skin derived from the member's id when there is no connection
        // or no entry for that id.
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(member.id());
    }

    /** A small chevron with its apex at -Y before rotation. */
    private static void chevron(GuiGraphics g, int cx, int cy, float degrees, int color) {
        // The push and pop keep the translation and rotation local to this chevron.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0F);
        // screen is x-right y-down, so a +90 pose rotation reads as the target to the right
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(degrees));
        // Each pass of i draws one 2-by-1 step of each arm, so the arms start together at y = -2
        // and spread down and outward to x = ±4 at y = 1.
        for (int i = 0; i < 4; i++) {
            g.m_280509_(-i - 1, i - 2, -i + 1, i - 1, color);
            g.m_280509_(i - 1, i - 2, i + 1, i - 1, color);
        }
        g.m_280168_().m_85849_();
    }

    /** The screen-space angle from the view direction to a world-relative direction */
    private static float bearing(float playerYaw, float dx, float dz) {
        float cos = Mth.m_14089_(playerYaw);
        float sin = Mth.m_14031_(playerYaw);
        // Rotates the world offset by yaw into right and ahead components, then measures the angle
        // from straight up. For example, with yaw 0, dz = 10 gives 0 degrees and dx = -10 gives 90
        // degrees.
        float right = -(dx * cos + dz * sin);
        float ahead = dx * sin - dz * cos;
        return (float) Math.toDegrees(Math.atan2(right, -ahead));
    }
}
