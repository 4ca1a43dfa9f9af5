// Stand-in for Minecraft's GuiEventListener (plain, for the console and tests): input callbacks of a GUI
// element; every default ignores the input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    // mouseClicked(double, double, int)
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    // keyPressed(int, int, int)
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // charTyped(char, int)
    default boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    // setFocused(boolean)
    void m_93692_(boolean focused);

    // isFocused()
    boolean m_93696_();
}
