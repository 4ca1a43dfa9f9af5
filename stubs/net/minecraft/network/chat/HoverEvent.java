// Stand-in for Minecraft's HoverEvent: the tooltip shown over a chat part.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() { return action; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    /**
     * Only SHOW_TEXT is defined here; the game also has SHOW_ITEM and SHOW_ENTITY.
     */
    public static class Action<T> {
        /** SHOW_TEXT: a text component as tooltip. */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        public Action(String name) {
            this.name = name;
        }

        public String getName() { return name; }
    }
}
