/*
 * Modal panel for the local downed player, which reads that player's entry from
 * ClientKnockdownState on every frame. With a reviver, it shows the reviver's name, a revive bar
 * and a held timer. Without one, it shows a countdown bar filled by the remaining seconds as a
 * share of totalTicks. Give up takes two presses: the first sets confirming and relabels the
 * button, the second sends GiveUpPacket and closes. Wait just closes. Each tick closes the screen
 * once the player is no longer listed as downed.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.DownedStatePacket;
import com.welvatra.teams.network.GiveUpPacket;
import com.welvatra.teams.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Schermo mostrato mentre si è atterrati: timer di uscita con "Dai forfait"
 * (da confermare con un secondo clic), oppure progresso della rianimazione.
 * Si chiude da solo quando non si è più atterrati.
 */
@OnlyIn(Dist.CLIENT)
public class DownedScreen extends Screen {

    private static final int WIDTH = 240;
    private static final int HEIGHT = 128;
    private static final int PANEL = 0xE0140A0A;
    private static final int PANEL_EDGE = 0xFFB0302A;
    private static final int TITLE = 0xFFFF5A4E;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int MUTED = 0xFF9AA3AD;
    private static final int BAR_BG = 0xFF2A2F35;
    private static final int BAR_TIMER = 0xFFD8483E;
    private static final int BAR_REVIVE = 0xFF4FC36A;

    private Button giveUp;
    /**
     * Never reset; a rebuilt button keeps its label. Each new screen instance starts at false, so
     * reopening needs two clicks again.
     */
    private boolean confirming;

    /**
     * Private, so instances come only from open(), and each open starts a fresh instance with
     * confirming false.
     */
    private DownedScreen() {
        super(Component.m_237115_("screen.fok_teams.downed.title"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new DownedScreen());
    }

    @Override
    protected void m_7856_() {
        int left = (f_96543_ - WIDTH) / 2;
        int top = (f_96544_ - HEIGHT) / 2;
        // Two equal buttons with 12px margins and a 12px gap: (240-36)/2 = 102 each, so the left
        // one spans 12 to 114 and the right one 126 to 228.
        int half = (WIDTH - 36) / 2;
        giveUp = m_142416_(Button.m_253074_(
                Component.m_237115_(confirming ? "screen.fok_teams.downed.give_up_confirm"
                        : "screen.fok_teams.downed.give_up"), button -> pressGiveUp())
                .m_252987_(left + 12, top + HEIGHT - 30, half, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.fok_teams.downed.wait"), button -> m_7379_())
                .m_252987_(left + 24 + half, top + HEIGHT - 30, half, 20).m_253136_());
    }

    private void pressGiveUp() {
        // The first press only arms the button; nothing is sent until the second press.
        if (!confirming) {
            confirming = true;
            giveUp.m_93666_(Component.m_237115_("screen.fok_teams.downed.give_up_confirm"));
            return;
        }
        ModNetworking.CHANNEL.sendToServer(new GiveUpPacket());
        // Closes right after sending, without waiting for the server to confirm.
        m_7379_();
    }

    @Override
    public void m_86600_() {
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        // Checked on every tick, so the screen closes once the local player is missing or drops
        // out of the downed map, for example after a revive.
        if (self == null || !ClientKnockdownState.isDowned(self.m_20148_())) {
            m_7379_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A full-screen gradient tint is drawn first, under the panel.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0x50400000, 0x90200000);
        int left = (f_96543_ - WIDTH) / 2;
        int top = (f_96544_ - HEIGHT) / 2;
        graphics.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, PANEL_EDGE);
        graphics.m_280509_(left, top, left + WIDTH, top + HEIGHT, PANEL);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top + 10, TITLE);

        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        // The entry is null when the local player is not in the map. Then only the title and
        // buttons are drawn.
        DownedStatePacket.Entry entry = self == null ? null : ClientKnockdownState.entry(self.m_20148_());
        if (entry != null) {
            int barLeft = left + 12;
            int barWidth = WIDTH - 24;
            if (entry.reviver() != null) {
                // The reviver is looked up in the current level by id. If that player is not
                // loaded here, "?" is shown instead.
                Player reviver = self.m_9236_().m_46003_(entry.reviver());
                Component name = reviver == null ? Component.m_237113_("?") : reviver.m_5446_();
                graphics.m_280653_(f_96547_, Component.m_237110_(
                        "screen.fok_teams.downed.being_revived", name), f_96543_ / 2, top + 30, TEXT);
                bar(graphics, barLeft, top + 46, barWidth, ClientKnockdownState.reviveProgress(entry), BAR_REVIVE);
                // With a reviver set, secondsLeft returns the server value without subtracting
                // elapsed ticks, so this timer stays fixed between packets.
                graphics.m_280653_(f_96547_, Component.m_237110_(
                        "screen.fok_teams.downed.timer_held",
                        ClientKnockdownState.secondsLeft(entry)), f_96543_ / 2, top + 58, MUTED);
            } else {
                int seconds = ClientKnockdownState.secondsLeft(entry);
                graphics.m_280653_(f_96547_, Component.m_237110_(
                        "screen.fok_teams.downed.timer", seconds), f_96543_ / 2, top + 30, TEXT);
                // Uses the rounded-up seconds, so the bar moves in one-second steps. Example: 15 s
                // with totalTicks 600 gives 300/600 = 0.5. The max guards against a totalTicks of
                // 0.
                bar(graphics, barLeft, top + 46, barWidth,
                        seconds * 20f / Math.max(1, entry.totalTicks()), BAR_TIMER);
                graphics.m_280653_(f_96547_, Component.m_237115_(
                        "screen.fok_teams.downed.hint_revive"), f_96543_ / 2, top + 58, MUTED);
            }
            graphics.m_280653_(f_96547_, Component.m_237115_(
                    "screen.fok_teams.downed.hint_roll"), f_96543_ / 2, top + 72, MUTED);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private static void bar(GuiGraphics graphics, int x, int y, int width, float fraction, int color) {
        graphics.m_280509_(x, y, x + width, y + 6, BAR_BG);
        // The fraction is clamped to 0..1 before scaling. Example: a width of 216 at 0.5 fills
        // 108px over the full-width background.
        int filled = Math.round(width * Math.max(0f, Math.min(1f, fraction)));
        graphics.m_280509_(x, y, x + filled, y + 6, color);
    }
}
