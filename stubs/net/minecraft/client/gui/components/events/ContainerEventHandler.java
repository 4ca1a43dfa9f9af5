// Stand-in for Minecraft's ContainerEventHandler (plain, for the console and tests): a GUI element holding
// children; clicks go to the first child that takes them (which gets the focus), keys and typed characters
// go to the focused child.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    // children()
    List<? extends GuiEventListener> m_6702_();

    // getFocused()
    GuiEventListener m_7222_();

    // setFocused(GuiEventListener)
    void m_7522_(GuiEventListener focused);

    // setDragging(boolean)
    void m_7897_(boolean dragging);

    // mouseClicked(double, double, int)
    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) {
                    m_7897_(true);
                }
                return true;
            }
        }
        return false;
    }

    // keyPressed(int, int, int)
    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return m_7222_() != null && m_7222_().m_7933_(keyCode, scanCode, modifiers);
    }

    // charTyped(char, int)
    @Override
    default boolean m_5534_(char codePoint, int modifiers) {
        return m_7222_() != null && m_7222_().m_5534_(codePoint, modifiers);
    }
}
