/*
 * Client screen for a recruitment board. It draws the squad as a centred row of cards, filled
 * slots first and empty slots after. The player can pick an empty slot, choose a tier and weapon,
 * and send a hire request, or dismiss one of their own recruits in two clicks. All squad data
 * arrives as a RecruitBoardPacket through accept, which either opens the screen or swaps the
 * packet into an already-open screen for the same position. Button handlers only change local
 * fields and rebuild the widgets with m_232761_, or send a RecruitActionPacket, so the squad shown
 * changes only when accept delivers a new packet.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.network.RecruitActionPacket;
import com.welvatra.teams.network.RecruitBoardPacket;
import com.welvatra.teams.recruit.RecruitService;
import com.welvatra.teams.recruit.RecruitTier;
import com.welvatra.teams.recruit.RecruitWeapon;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The recruitment board screen: the squad's slots laid out as cards, with a tier and
 * weapon picker for the selected empty slot. There is one price per tier. */
@OnlyIn(Dist.CLIENT)
public class RecruitmentBoardScreen extends Screen {

    // A bordered, centred panel.
    private static final int WIDTH = 308;
    private static final int HEIGHT = 214;
    /**
     * Card size and gap feed cardX, which centres the whole row inside the panel width.
     */
    private static final int CARD_W = 66;
    private static final int CARD_H = 92;
    private static final int GAP = 8;
    private static final int FACE = 32;

    private static final int PANEL_BG = 0xF00B111C;
    private static final int BORDER = 0xFF5B6B82;
    private static final int CARD_BG = 0xFF141D2B;
    private static final int CARD_EMPTY = 0xFF0F1622;
    private static final int SELECTED = 0xFFFFB347;
    private static final int TEXT = 0xFFE6E9EE;
    private static final int MUTED = 0xFF8A949E;
    private static final int TRACK = 0xFF232C39;
    private static final int HEALTH = 0xFF5BD16B;
    private static final int GOLD = 0xFFFFD84A;

    /**
     * Replaced whole by accept; never edited field by field.
     */
    private RecruitBoardPacket state;

    /** -1 when no slot is selected; otherwise the empty slot being configured. */
    private int selectedSlot = -1;
    /**
     * Tier and weapon survive cancel and refresh, which reset only the slot and the dismiss
     * confirmation, so the last choices stay picked.
     */
    private RecruitTier tier = RecruitTier.IRON;
    private RecruitWeapon weapon = RecruitWeapon.SWORD;
    /**
     * Id of the entry whose dismiss button is armed, or null when none is.
     */
    private UUID confirmDismiss;

    public RecruitmentBoardScreen(RecruitBoardPacket state) {
        super(Component.m_237115_("block.fok_teams.recruitment_board"));
        this.state = state;
    }

    /** Opens the board, or refreshes it in place when it is already open for the same
     * position. The slot picker closes if its slot has since been filled. */
    public static void accept(RecruitBoardPacket state) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RecruitmentBoardScreen open && open.state.pos().equals(state.pos())) {
            open.state = state;
            // Empty slots start at index squad().size(), so a selected index below the new size
            // now holds an entry. For example, with slot 2 selected and the squad grown to 3, 2 <
            // 3 closes the picker.
            if (open.selectedSlot >= 0 && open.selectedSlot < state.squad().size()) {
                open.selectedSlot = -1;
            }
            // Any armed dismissal is dropped on every refresh, so a new packet always needs two
            // fresh clicks.
            open.confirmDismiss = null;
            // Rebuilding the widgets makes the buttons match the new packet.
            open.m_232761_();
        } else {
            mc.m_91152_(new RecruitmentBoardScreen(state));
        }
    }

    /**
     * Never fewer cards than entries, so every entry gets a card; with 3 slots and 4 entries, 4
     * cards are drawn.
     */
    private int slots() { return Math.max(state.slots(), state.squad().size()); }

    private int left() { return (this.f_96543_ - WIDTH) / 2; }

    private int top() { return (this.f_96544_ - HEIGHT) / 2; }

    private int cardX(int i) {
        int n = slots();
        // For example, n = 4 gives usedW = 4*66 + 3*8 = 288. The row then starts (308 - 288) / 2 =
        // 10 pixels in, and card i sits at left + 10 + i*74.
        int usedW = n * CARD_W + (n - 1) * GAP;
        return left() + (WIDTH - usedW) / 2 + i * (CARD_W + GAP);
    }

    private int cardY() { return top() + 26; }

    @Override
    protected void m_7856_() {
        // One dismiss button under each of your active recruits.
        for (int i = 0; i < state.squad().size() && i < slots(); i++) {
            RecruitService.SquadEntry entry = state.squad().get(i);
            if (!entry.recruit() || !entry.mine()) continue;
            // An armed entry shows the confirm label, so the second click is visibly different.
            boolean confirming = entry.id().equals(confirmDismiss);
            m_142416_(Button.m_253074_(Component.m_237115_(confirming
                                            ? "screen.fok_teams.recruit.dismiss_confirm"
                                            : "screen.fok_teams.recruit.dismiss"),
                            b -> dismiss(entry))
                    .m_252987_(cardX(i) + 4, cardY() + CARD_H - 18, CARD_W - 8, 14).m_253136_());
        }
        // Without a selected empty slot, the tier, weapon and hire controls are not built.
        if (selectedSlot < 0) return;

        // The open slot's configuration: a tier row, a weapon row, and the hire button the
        // tier's price rides on.
        int y = cardY() + CARD_H + 22;
        int x = left() + 12;
        for (RecruitTier option : RecruitTier.values()) {
            Component label = Component.m_237115_("screen.fok_teams.recruit.tier." + option.id())
                    .m_130946_(" \u20ad" + state.prices()[option.ordinal()]);
            Button button = Button.m_253074_(label, btn -> selectTier(option))
                    .m_252987_(x, y, 92, 18).m_253136_();
            // The button for the current choice is made inactive, which is how the selection is
            // marked.
            button.f_93623_ = option != tier;
            m_142416_(button);
            // Each step is the 92-wide button plus a 4-pixel gap; the weapon row does the same
            // with 68 + 4.
            x += 96;
        }
        y += 22;
        x = left() + 12;
        for (RecruitWeapon option : RecruitWeapon.values()) {
            Button button = Button.m_253074_(Component.m_237115_("screen.fok_teams.recruit.weapon." + option.id()),
                    btn -> selectWeapon(option)).m_252987_(x, y, 68, 18).m_253136_();
            button.f_93623_ = option != weapon;
            m_142416_(button);
            x += 72;
        }
        y += 24;
        long price = state.prices()[tier.ordinal()];
        Button hire = Button.m_253074_(Component.m_237110_("screen.fok_teams.recruit.hire", "\u20ad" + price),
                btn -> hire()).m_252987_(left() + WIDTH - 12 - 120, y, 120, 20).m_253136_();
        // Hiring needs an enabled board, loaded credits and enough balance; a balance of 500
        // against a price of 600 leaves the button inactive.
        hire.f_93623_ = state.enabled() && state.creditsLoaded() && state.balance() >= price;
        m_142416_(hire);
        // Cancel sits 64 pixels left of hire, so its 60-pixel width leaves a 4-pixel gap.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), btn -> cancel())
                .m_252987_(left() + WIDTH - 12 - 120 - 64, y, 60, 20).m_253136_());
    }

    private void selectTier(RecruitTier option) {
        tier = option;
        m_232761_();
    }

    private void selectWeapon(RecruitWeapon option) {
        weapon = option;
        m_232761_();
    }

    private void cancel() {
        selectedSlot = -1;
        m_232761_();
    }

    private void hire() {
        // The request carries only the position, tier and weapon, not selectedSlot.
        ModNetworking.CHANNEL.sendToServer(RecruitActionPacket.hire(state.pos(), tier, weapon));
    }

    private void dismiss(RecruitService.SquadEntry entry) {
        // Two steps: the first click arms the button, the second sends the dismissal.
        if (entry.id().equals(confirmDismiss)) {
            ModNetworking.CHANNEL.sendToServer(RecruitActionPacket.dismiss(state.pos(), entry.id()));
            confirmDismiss = null;
        } else {
            confirmDismiss = entry.id();
        }
        // Rebuilding relabels the button for its new armed or disarmed state.
        m_232761_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button over a card wins.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Only an empty slot is clickable.
        for (int i = state.squad().size(); i < slots(); i++) {
            int x = cardX(i);
            if (mouseX >= x && mouseX < x + CARD_W && mouseY >= cardY() && mouseY < cardY() + CARD_H) {
                selectedSlot = i;
                m_232761_();
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gg);
        int left = left(), top = top();
        gg.m_280509_(left, top, left + WIDTH, top + HEIGHT, PANEL_BG);
        gg.m_280637_(left - 1, top - 1, WIDTH + 2, HEIGHT + 2, BORDER);

        gg.m_280430_(this.f_96547_, this.f_96539_, left + 10, top + 9, TEXT);
        // The balance uses grouped digits under Locale.ROOT, so 12345 shows as 12,345.
        Component credits = !state.creditsLoaded()
                ? Component.m_237115_("screen.fok_teams.recruit.no_credits")
                : Component.m_237113_("\u20ad" + String.format(Locale.ROOT, "%,d", state.balance()));
        // Subtracting the text width right-aligns the credits 10 pixels from the panel edge.
        gg.m_280430_(this.f_96547_, credits,
                left + WIDTH - 10 - this.f_96547_.m_92852_(credits), top + 9,
                state.creditsLoaded() ? GOLD : MUTED);

        int filled = state.squad().size();
        for (int i = 0; i < slots(); i++) {
            if (i < filled) {
                card(gg, i, state.squad().get(i));
            } else {
                emptyCard(gg, i, mouseX, mouseY);
            }
        }

        // One line of guidance under the cards, telling you what to do next.
        int infoY = cardY() + CARD_H + 8;
        Component info;
        // Checks run in priority order. For example, with 3 of 3 slots filled the full message
        // wins even if a slot is selected. The full test uses state.slots(), not slots(), so an
        // oversized squad also counts as full.
        if (!state.enabled()) info = Component.m_237115_("screen.fok_teams.recruit.disabled");
        else if (filled >= state.slots())
            info = Component.m_237110_("screen.fok_teams.recruit.full", filled, state.slots());
        else if (selectedSlot < 0)
            info = Component.m_237110_("screen.fok_teams.recruit.pick_slot", filled, state.slots());
        else info = Component.m_237110_("screen.fok_teams.recruit.hiring", selectedSlot + 1);
        gg.m_280653_(this.f_96547_, info, left + WIDTH / 2, infoY, MUTED);

        // Widgets are drawn last, on top of the cards.
        super.m_88315_(gg, mouseX, mouseY, partialTick);
    }

    private void card(GuiGraphics gg, int slot, RecruitService.SquadEntry entry) {
        int x = cardX(slot), y = cardY();
        gg.m_280509_(x, y, x + CARD_W, y + CARD_H, CARD_BG);
        // Non-recruit entries marked mine get the highlight edge, and everything else gets the
        // plain border.
        int edge = entry.mine() && !entry.recruit() ? SELECTED : BORDER;
        gg.m_280637_(x, y, CARD_W, CARD_H, edge);

        int faceX = x + (CARD_W - FACE) / 2, faceY = y + 6;
        PlayerFaceRenderer.m_280354_(gg, skin(entry), faceX, faceY, FACE);
        // An offline entry's face is covered by a fill drawn over it.
        if (!entry.online()) gg.m_280509_(faceX, faceY, faceX + FACE, faceY + FACE, 0x99000000);

        // Names are cut to the card width less 6 pixels, so long names cannot spill onto
        // neighbouring cards.
        String name = this.f_96547_.m_92834_(entry.name(), CARD_W - 6);
        gg.m_280137_(this.f_96547_, name, x + CARD_W / 2, faceY + FACE + 4, entry.online() ? TEXT : MUTED);

        // The slot's kit, coloured by tier for recruits.
        Component kind = entry.recruit()
                ? Component.m_237115_("screen.fok_teams.recruit.tier." + RecruitTier.byOrdinal(entry.tier()).id())
                        .m_130946_(" ").m_7220_(Component.m_237115_("screen.fok_teams.recruit.weapon."
                                + RecruitWeapon.byOrdinal(entry.weapon()).id()))
                : Component.m_237115_("screen.fok_teams.recruit.player");
        // The label is drawn at 0,0 in a pushed, scaled pose. The owner line's offset of 11 is
        // therefore also scaled by 0.75, and the pop restores the pose for the health bar.
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(x + CARD_W / 2f, y + FACE + 21, 0);
        gg.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        // The OR sets the top byte to full, matching the opaque 0xFF prefix every colour constant
        // here uses.
        gg.m_280653_(this.f_96547_, kind, 0, 0, entry.recruit()
                ? (RecruitTier.byOrdinal(entry.tier()).colour().m_126665_() | 0xFF000000) : MUTED);
        // A recruit belonging to someone else names its owner.
        if (entry.recruit() && !entry.mine()) {
            gg.m_280653_(this.f_96547_,
                    Component.m_237110_("screen.fok_teams.recruit.owned_by", entry.ownerName()),
                    0, 11, MUTED);
        }
        gg.m_280168_().m_85849_();

        int barY = y + 64, barX = x + 6, barW = CARD_W - 12;
        gg.m_280509_(barX, barY, barX + barW, barY + 3, TRACK);
        // The ratio is clamped to 0..1, and a max health of zero or less gives 0 instead of
        // dividing. For example, 15 of 20 gives 0.75 of 54 = 40.5, which rounds to 41 pixels.
        float frac = entry.maxHealth() <= 0f ? 0f : Math.max(0f, Math.min(1f, entry.health() / entry.maxHealth()));
        int fillW = Math.round(barW * frac);
        gg.m_280509_(barX, barY, barX + fillW, barY + 3, entry.online() ? HEALTH : MUTED);
    }

    private void emptyCard(GuiGraphics gg, int slot, int mouseX, int mouseY) {
        int x = cardX(slot), y = cardY();
        // This is the same half-open test mouse clicks use, so the highlight matches what a click
        // would select.
        boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
        boolean selected = slot == selectedSlot;
        gg.m_280509_(x, y, x + CARD_W, y + CARD_H, CARD_EMPTY);
        // A dashed border marks an available slot; highlighted when it is the one being configured.
        int edge = selected ? SELECTED : (hover ? TEXT : 0xFF34404F);
        // Each dash is 2 pixels every 4, and Math.min clips the last one: at i = 64 it spans
        // 64..66 instead of running past the card.
        for (int i = 0; i < CARD_W; i += 4) {
            gg.m_280509_(x + i, y, x + Math.min(i + 2, CARD_W), y + 1, edge);
            gg.m_280509_(x + i, y + CARD_H - 1, x + Math.min(i + 2, CARD_W), y + CARD_H, edge);
        }
        for (int i = 0; i < CARD_H; i += 4) {
            gg.m_280509_(x, y + i, x + 1, y + Math.min(i + 2, CARD_H), edge);
            gg.m_280509_(x + CARD_W - 1, y + i, x + CARD_W, y + Math.min(i + 2, CARD_H), edge);
        }
        // The plus sign is centred where a filled card's face would sit.
        int cx = x + CARD_W / 2, cy = y + 6 + FACE / 2;
        gg.m_280509_(cx - 8, cy - 1, cx + 8, cy + 1, edge);
        gg.m_280509_(cx - 1, cy - 8, cx + 1, cy + 8, edge);
        gg.m_280653_(this.f_96547_, Component.m_237115_("screen.fok_teams.recruit.empty"),
                cx, y + 46, selected || hover ? TEXT : MUTED);
    }

    /** A player's own skin when the client can resolve it, otherwise the default skin
     * derived from their id. */
    private static ResourceLocation skin(RecruitService.SquadEntry entry) {
        // Only non-recruit entries are looked up in the client's player list. Recruits, and
        // players the list cannot resolve, use the default skin from their id.
        if (!entry.recruit()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91403_() != null) {
                PlayerInfo info = mc.m_91403_().m_104949_(entry.id());
                if (info != null) return info.m_105337_();
            }
        }
        return DefaultPlayerSkin.m_118627_(entry.id());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
