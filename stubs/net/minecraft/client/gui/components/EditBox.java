// Stand-in for Minecraft's EditBox (plain, for the console and tests): a one-line text field with the cursor
// at the end; typed characters insert (up to the maximum length), Backspace deletes, and the responder
// hears every change of the value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DrawLog;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // setMaxLength(int)
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    // setHint(Component)
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    // setResponder(Consumer<String>)
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // getValue()
    public String m_94155_() {
        return value;
    }

    private boolean canConsumeInput() {
        // Unlike Minecraft, the editable flag is not checked here.
        return f_93624_ && m_93696_();
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    // insertText(String)
    public void m_94164_(String text) {
        // Unlike Minecraft, text always goes to the end, with no cursor or selection, and it is
        // not filtered for disallowed characters first.
        int room = maxLength - value.length();
        if (room <= 0 || text.isEmpty()) {
            return;
        }
        value = value + (text.length() > room ? text.substring(0, room) : text);
        onValueChange();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127) {
            m_94164_(String.valueOf(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Backspace is the only key handled; Minecraft also handles Delete, the arrows, Home, End
        // and Ctrl shortcuts.
        if (keyCode == InputConstants.KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
                onValueChange();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean showHint = value.isEmpty() && !m_93696_() && hint != null;
        String shown = showHint ? hint.getString() : value + (m_93696_() ? "_" : "");
        DrawLog.widget(shown, m_252754_(), m_252907_(), f_93623_,
                showHint ? "text box, hint" : m_93696_() ? "text box, focused" : "text box");
    }
}
