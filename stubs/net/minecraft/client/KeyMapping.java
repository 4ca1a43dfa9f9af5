// Stand-in for Minecraft's KeyMapping (plain, for the console and tests): a named, bound key that counts
// presses (consumeClick drains them) and knows whether it is held down.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
            String category) {
        this(name, conflictContext, type.m_84895_(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Key key, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    // click(InputConstants.Key): one press for every mapping bound to the key whose context is active
    public static void m_90835_(InputConstants.Key key) {
        // Every matching mapping gets the press here; Forge's click gives it only to the first
        // active mapping bound to the key.
        for (KeyMapping mapping : matching(key)) {
            mapping.clickCount++;
        }
    }

    // set(InputConstants.Key, boolean): holds or releases every mapping bound to the key
    public static void m_90837_(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : matching(key)) {
            mapping.m_7249_(held);
        }
    }

    // releaseAll(): no key mapping is held any more (a screen opened)
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            // Queued presses stay here; Minecraft's releaseAll also sets each click count to 0.
            mapping.isDown = false;
        }
    }

    private static List<KeyMapping> matching(InputConstants.Key key) {
        List<KeyMapping> found = new ArrayList<>();
        if (key == InputConstants.f_84822_) {
            return found;
        }
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key && mapping.conflictContext.isActive()) {
                found.add(mapping);
            }
        }
        return found;
    }

    // consumeClick(): true and one press fewer while presses are queued
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    // isDown()
    public boolean m_90857_() {
        // The conflict context is not checked here, unlike Forge's isDown, which also needs
        // context and modifier active.
        return isDown;
    }

    // setDown(boolean)
    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    // getName()
    public String m_90860_() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    // setKey(InputConstants.Key)
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    // getTranslatedKeyMessage(): the bound key's display name, e.g. "G"
    public Component m_90863_() {
        return key.m_84875_();
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
