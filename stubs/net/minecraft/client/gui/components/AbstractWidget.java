// Stand-in for Minecraft's AbstractWidget (plain, for the console and tests): a rectangle with a label that
// takes left clicks inside its bounds while active and visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x;
    private int y;
    protected int f_93618_; // width
    protected int f_93619_; // height
    private Component message;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    // getX()
    public int m_252754_() {
        return x;
    }

    // getY()
    public int m_252907_() {
        return y;
    }

    // getWidth()
    public int m_5711_() {
        return f_93618_;
    }

    // getHeight()
    public int m_93694_() {
        return f_93619_;
    }

    // setMessage(Component)
    public void m_93666_(Component message) {
        this.message = message;
    }

    // getMessage()
    public Component m_6035_() {
        return message;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    // render(GuiGraphics, int, int, float): draws the widget when visible
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, which also updates the hovered state and the tooltip here, this stub
        // only calls renderWidget while visible.
        if (f_93624_) {
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderWidget(GuiGraphics, int, int, float)
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected boolean clicked(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    // mouseClicked(double, double, int): left button inside the bounds of an active, visible widget
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound is played before onClick, unlike Minecraft, which plays the button-press
        // sound first.
        if (f_93623_ && f_93624_ && button == 0 && clicked(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    // onClick(double, double)
    public void m_5716_(double mouseX, double mouseY) {
    }
}
