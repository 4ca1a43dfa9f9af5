// Stand-in for Minecraft's ClickEvent: what clicking a chat part does (run or suggest a command).
package net.minecraft.network.chat;

public class ClickEvent {
    /**
     * Only two of the game's click actions.
     */
    public enum Action { RUN_COMMAND, SUGGEST_COMMAND }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }
    public String getValue() { return value; }
}
