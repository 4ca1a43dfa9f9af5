/*
 * Draws the knockdown HUD just after the crosshair overlay on each frame. If the local player has
 * a downed entry and DownedScreen is not open, it draws the title, a timer or revive bar, a status
 * line and the menu-key hint near the top centre. Otherwise it looks for a downed entry whose
 * reviver is the local player and draws that player's name and progress under the crosshair. All
 * values come from ClientKnockdownState.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.DownedStatePacket;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD dell'atterramento:
 * - se io sono atterrato: timer di uscita oppure barra di rianimazione,
 *   in alto al centro, con il suggerimento del tasto menu
 * - se sto rianimando un compagno: barra di progresso con il nome
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class KnockdownHudOverlay {

    private static final int BAR_WIDTH = 120;
    private static final int BAR_BG = 0xC0202428;
    private static final int BAR_TIMER = 0xFFD8483E;
    private static final int BAR_REVIVE = 0xFF4FC36A;
    private static final int TITLE = 0xFFFF5A4E;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int MUTED = 0xFF9AA3AD;

    private KnockdownHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Reacts only to the crosshair overlay's post event, so the HUD is drawn once per frame
        // and on top of the crosshair.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer self = mc.f_91074_;
        // Returns early when there is no local player or when the options flag checked here is
        // set.
        if (self == null || mc.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int centerX = mc.m_91268_().m_85445_() / 2;
        int centerY = mc.m_91268_().m_85446_() / 2;

        // Mio stato: non mostrato se lo schermo di uscita è già aperto.
        DownedStatePacket.Entry own = ClientKnockdownState.entry(self.m_20148_());
        // The local player's own state comes first. The return at its end means that, while
        // downed, the bar for reviving someone else is never drawn, and nothing at all is drawn
        // while DownedScreen is open.
        if (own != null && !(mc.f_91080_ instanceof DownedScreen)) {
            int top = 24;
            graphics.m_280653_(font, Component.m_237115_("hud.fok_teams.downed.title"),
                    centerX, top, TITLE);
            boolean reviving = own.reviver() != null;
            float fraction = reviving
                    ? ClientKnockdownState.reviveProgress(own)
                    : ClientKnockdownState.secondsLeft(own) * 20f / Math.max(1, own.totalTicks());
            bar(graphics, centerX - BAR_WIDTH / 2, top + 12, fraction,
                    reviving ? BAR_REVIVE : BAR_TIMER);
            Component line = reviving
                    ? Component.m_237115_("hud.fok_teams.downed.reviving")
                    : Component.m_237110_("hud.fok_teams.downed.timer",
                            ClientKnockdownState.secondsLeft(own));
            graphics.m_280653_(font, line, centerX, top + 20, TEXT);
            // Falls back to the literal "G" when the key binding is null.
            Component key = TeamKeyBindings.downedMenu() == null
                    ? Component.m_237113_("G") : TeamKeyBindings.downedMenu().m_90863_();
            graphics.m_280653_(font, Component.m_237110_(
                    "hud.fok_teams.downed.menu_hint", key), centerX, top + 31, MUTED);
            return;
        }

        // Se sto rianimando qualcuno: nome e barra di progresso sotto il mirino.
        for (Map.Entry<UUID, DownedStatePacket.Entry> e : ClientKnockdownState.all().entrySet()) {
            // Skips entries whose reviver is another player or null. The first match is drawn, and
            // because HashMap order is unspecified, the choice among several matches is not fixed.
            if (!self.m_20148_().equals(e.getValue().reviver())) {
                continue;
            }
            Player downed = self.m_9236_().m_46003_(e.getKey());
            // Shows "?" when the downed player is not loaded in the local level.
            Component name = downed == null ? Component.m_237113_("?") : downed.m_5446_();
            graphics.m_280653_(font, Component.m_237110_("hud.fok_teams.reviving", name),
                    centerX, centerY + 14, TEXT);
            bar(graphics, centerX - BAR_WIDTH / 2, centerY + 25,
                    ClientKnockdownState.reviveProgress(e.getValue()), BAR_REVIVE);
            return;
        }
    }

    private static void bar(GuiGraphics graphics, int x, int y, float fraction, int color) {
        // The background extends one pixel past the bar on each side. Example: a fraction of 0.25
        // fills round(120 × 0.25) = 30px of the 4px-tall bar.
        graphics.m_280509_(x - 1, y - 1, x + BAR_WIDTH + 1, y + 5, BAR_BG);
        int filled = Math.round(BAR_WIDTH * Math.max(0f, Math.min(1f, fraction)));
        graphics.m_280509_(x, y, x + filled, y + 4, color);
    }
}
