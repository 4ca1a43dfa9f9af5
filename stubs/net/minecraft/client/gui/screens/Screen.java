// Stand-in for Minecraft's Screen (plain, for the console and tests): a GUI page with a title, a size set on
// init, widgets that are drawn and take clicks, focus, Escape to close (onClose) and Tab to move focus.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler, Renderable {
    protected final Component f_96539_; // title
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_; // font
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // getTitle()
    public Component m_96636_() {
        return f_96539_;
    }

    // init(Minecraft, int, int): sets size and font, then builds the widgets (rebuilds them when already built)
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (initialized) {
            m_232761_();
        } else {
            m_7856_();
        }
        initialized = true;
    }

    // init()
    protected void m_7856_() {
    }

    // addRenderableWidget(T): a drawn and clickable child
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    // clearWidgets()
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    // rebuildWidgets(): clears widgets and focus, then init() again
    protected final void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    // setInitialFocus(GuiEventListener)
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    // renderBackground(GuiGraphics): darkening gradient over the whole screen
    public void m_280273_(GuiGraphics graphics) {
        // Always the gradient here; Minecraft draws it only while a level is loaded and otherwise
        // draws the dirt background.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    // render(GuiGraphics, int, int, float): draws the widgets in the order they were added
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // isPauseScreen()
    public boolean m_7043_() {
        return true;
    }

    // shouldCloseOnEsc()
    public boolean m_6913_() {
        return true;
    }

    // onClose(): back to the game
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // removed(): the screen was closed or replaced
    public void m_7861_() {
    }

    // tick(): once per client tick while open
    public void m_86600_() {
    }

    // keyPressed(int, int, int): Escape closes, the focused widget gets the key, Tab moves the focus
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        if (ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only forward Tab is handled; Minecraft also moves back on Shift+Tab and moves the focus
        // with the arrow keys.
        if (keyCode == InputConstants.KEY_TAB) {
            return focusNext();
        }
        return false;
    }

    private boolean focusNext() {
        List<GuiEventListener> focusable = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (!(child instanceof AbstractWidget widget) || (widget.f_93623_ && widget.f_93624_)) {
                focusable.add(child);
            }
        }
        if (focusable.isEmpty()) {
            return false;
        }
        int index = focusable.indexOf(focused);
        m_7522_(focusable.get((index + 1) % focusable.size()));
        return true;
    }

    // children()
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    // getFocused()
    @Override
    public GuiEventListener m_7222_() {
        return focused;
    }

    // setFocused(GuiEventListener): moves the focus flag from the old child to the new one
    @Override
    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        focused = listener;
    }

    // setDragging(boolean)
    @Override
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return false;
    }
}
