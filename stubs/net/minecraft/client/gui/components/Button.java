// Stand-in for Minecraft's Button (plain, for the console and tests): a labelled widget that runs its
// OnPress on a click or on Enter/Space while focused and active.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DrawLog;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress f_93717_; // onPress

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    // builder(Component, OnPress)
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    // onPress()
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_) {
            return false;
        }
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_SPACE
                || keyCode == InputConstants.KEY_NUMPADENTER) {
            // No press sound is played here, unlike Minecraft, which plays it before onPress.
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Logs the label, position and active flag through DrawLog instead of drawing the button
        // sprite and centred label as Minecraft does.
        DrawLog.widget(m_6035_().getString(), m_252754_(), m_252907_(), f_93623_, "button");
    }

    @FunctionalInterface
    public interface OnPress {
        // onPress(Button)
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        // bounds(int, int, int, int)
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        // build()
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
