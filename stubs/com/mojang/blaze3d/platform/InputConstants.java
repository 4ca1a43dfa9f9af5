// Stand-in for Mojang's InputConstants (plain, for the console and tests): keys as GLFW key codes,
// with a display name computed from the code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_SPACE = 32;
    public static final int KEY_LSHIFT = 340;

    /** Named keys beside letters and digits, as "key.keyboard.NAME" spells them. */
    private static final Map<String, Integer> NAMED = Map.of(
            "escape", KEY_ESCAPE, "enter", KEY_RETURN, "tab", KEY_TAB, "backspace", KEY_BACKSPACE,
            "keypad.enter", KEY_NUMPADENTER, "space", KEY_SPACE,
            "left.shift", KEY_LSHIFT);

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1); // UNKNOWN

    // getKey(String): "key.keyboard.g" -> G; unknown names give UNKNOWN.
    public static Key m_84851_(String name) {
        String prefix = "key.keyboard.";
        // A name without the prefix, or in upper case, is accepted here. Mojang's getKey looks up
        // the exact key name.
        String rest = name.startsWith(prefix) ? name.substring(prefix.length()) : name;
        rest = rest.toLowerCase(Locale.ROOT);
        if (rest.length() == 1) {
            char c = Character.toUpperCase(rest.charAt(0));
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                return Type.KEYSYM.m_84895_(c);
            }
        }
        Integer code = NAMED.get(rest);
        // Only the few named keys above and single letters or digits resolve; anything else,
        // numeric names included, gives UNKNOWN. Mojang's getKey parses numeric names and throws
        // IllegalArgumentException for a name it can't resolve.
        return code == null ? f_84822_ : Type.KEYSYM.m_84895_(code);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        // getOrCreate(int)
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        // getValue()
        public int m_84873_() {
            return value;
        }

        // getName(): e.g. "key.keyboard.g"
        public String m_84874_() {
            if (value == -1) {
                return "key.keyboard.unknown";
            }
            if (type == Type.MOUSE) {
                return "key.mouse." + (value + 1);
            }
            for (Map.Entry<String, Integer> named : NAMED.entrySet()) {
                if (named.getValue() == value) {
                    return "key.keyboard." + named.getKey();
                }
            }
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) {
                return "key.keyboard." + Character.toLowerCase((char) value);
            }
            return "key.keyboard." + value;
        }

        // getDisplayName(): the letter or digit itself, "Not Bound" for UNKNOWN, else the key name.
        public Component m_84875_() {
            if (value == -1) {
                return Component.m_237113_("Not Bound");
            }
            if (type == Type.KEYSYM && ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9'))) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            // Other keys get literal text from the last part of their name, e.g.
            // key.keyboard.left.shift gives "Shift". The game shows the translated name instead.
            String name = m_84874_();
            String tail = name.substring(name.lastIndexOf('.') + 1);
            return Component.m_237113_(tail.substring(0, 1).toUpperCase(Locale.ROOT) + tail.substring(1));
        }

        @Override
        public String toString() {
            return m_84874_();
        }
    }
}
