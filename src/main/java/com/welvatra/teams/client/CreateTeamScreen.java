/*
 * Modal prompt, opened from a server packet, that asks for a team name and sends a
 * CreateTeamPacket holding that name and the target player's id. Init builds a name box whose
 * responder enables the create button only while the normalized text is within TeamService's
 * length bounds. submit checks again, sends and closes the screen. Enter goes through the same
 * path only while the button is active. Render draws the panel behind the widgets.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.CreateTeamPacket;
import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.network.OpenCreateTeamScreenPacket;
import com.welvatra.teams.team.TeamService;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Mini-prompt: nome della nuova squadra, con il giocatore bersaglio come parametro. */
@OnlyIn(Dist.CLIENT)
public class CreateTeamScreen extends Screen {

    private static final int WIDTH = 220;
    private static final int HEIGHT = 96;
    private static final int PANEL = 0xF0121518;
    private static final int PANEL_EDGE = 0xFF3A6EA5;
    private static final int MUTED = 0xFF8A949E;

    /**
     * Carried unchanged from the opening packet and sent back as the team-creation target.
     */
    private final UUID target;
    /**
     * Used only as the argument of the create button's label.
     */
    private final String targetName;
    private EditBox nameBox;
    private Button createButton;

    private CreateTeamScreen(UUID target, String targetName) {
        super(Component.m_237115_("screen.fok_teams.create.title"));
        this.target = target;
        this.targetName = targetName;
    }

    public static void open(OpenCreateTeamScreenPacket packet) {
        Minecraft.m_91087_().m_91152_(new CreateTeamScreen(packet.target(), packet.targetName()));
    }

    @Override
    protected void m_7856_() {
        // The same centering is computed again in render, so the widgets and the panel stay
        // aligned only while both use WIDTH and HEIGHT.
        int left = (f_96543_ - WIDTH) / 2;
        int top = (f_96544_ - HEIGHT) / 2;

        nameBox = new EditBox(f_96547_, left + 12, top + 36, WIDTH - 24, 20,
                Component.m_237115_("screen.fok_teams.create.name"));
        // The length cap applies to the raw text, while valid() checks the normalized text.
        nameBox.m_94199_(TeamService.NAME_MAX);
        nameBox.m_257771_(Component.m_237115_("screen.fok_teams.create.hint")
                .m_130938_(style -> style.m_178520_(MUTED)));
        // Runs on each edit, so the button's active state follows the current text.
        nameBox.m_94151_(text -> createButton.f_93623_ = valid(text));
        m_142416_(nameBox);

        createButton = m_142416_(Button.m_253074_(
                Component.m_237110_("screen.fok_teams.create.button", targetName),
                button -> submit()).m_252987_(left + 12, top + HEIGHT - 30, 132, 20).m_253136_());
        // Starts disabled until the responder sees a valid name.
        createButton.f_93623_ = false;

        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
                .m_252987_(left + WIDTH - 12 - 60, top + HEIGHT - 30, 60, 20).m_253136_());

        m_264313_(nameBox);
    }

    private static boolean valid(String text) {
        String name = TeamService.normalizeName(text);
        // Both bounds are inclusive.
        return name.length() >= TeamService.NAME_MIN && name.length() <= TeamService.NAME_MAX;
    }

    private void submit() {
        String name = TeamService.normalizeName(nameBox.m_94155_());
        // Checked again here because submit can also be reached from a key press, not only from
        // the button.
        if (!valid(name)) {
            return;
        }
        // Sends the normalized name, not the raw box text, and then closes without waiting for a
        // reply.
        ModNetworking.CHANNEL.sendToServer(new CreateTeamPacket(name, target));
        m_7379_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Either of the two key codes submits, but only while the button is active. Returning true
        // stops the base screen from handling the key as well.
        if ((keyCode == 257 || keyCode == 335) && createButton.f_93623_) {
            submit();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - WIDTH) / 2;
        int top = (f_96544_ - HEIGHT) / 2;
        // The border is a rectangle one pixel larger on every side, and the panel fill is drawn
        // over it.
        graphics.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, PANEL_EDGE);
        graphics.m_280509_(left, top, left + WIDTH, top + HEIGHT, PANEL);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top + 10, 0xFFFFFFFF);
        // The rules line shows the same bounds that valid() checks.
        graphics.m_280430_(f_96547_, Component.m_237110_("screen.fok_teams.create.rules",
                TeamService.NAME_MIN, TeamService.NAME_MAX), left + 12, top + 60, MUTED);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
