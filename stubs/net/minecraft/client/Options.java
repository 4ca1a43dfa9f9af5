// Stand-in for Minecraft's Options (plain, for the console and tests): the settings and key mappings the
// client reads.
package net.minecraft.client;

import java.util.Arrays;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public boolean f_92062_; // hideGui
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE.m_84895_(1), "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE.m_84895_(0), "key.categories.gameplay");
    /**
     * Only four mappings exist here; Minecraft's Options lists every vanilla key mapping, such as
     * forward, inventory and chat.
     */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyJump, keyShift};

    // getBackgroundOpacity(float): the given default while the background is for chat only
    public float m_92141_(float defaultOpacity) {
        return backgroundForChatOnly ? defaultOpacity : (float) textBackgroundOpacity;
    }

    /** Adds a mapping (what RegisterKeyMappingsEvent.register does). */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}
