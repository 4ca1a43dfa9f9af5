/*
 * Creates the mod's two key mappings, both in the fok_teams category and limited to in-game use,
 * when the mod bus fires the key-mapping registration event. Static getters expose them, and they
 * return null until that event has run.
 */
package com.welvatra.teams.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TeamKeyBindings {
    private static final String KEY_CATEGORY = "key.categories.fok_teams";
    /**
     * Set only in registerKeyMappings, so callers such as the client ticker check it for null.
     */
    private static KeyMapping toggleRoster;
    private static KeyMapping downedMenu;

    private TeamKeyBindings() {
    }

    public static KeyMapping toggleRoster() {
        return toggleRoster;
    }

    public static KeyMapping downedMenu() {
        return downedMenu;
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Unbound by default.
        toggleRoster = new KeyMapping("key.fok_teams.toggle_roster", KeyConflictContext.IN_GAME,
                InputConstants.f_84822_, KEY_CATEGORY);
        event.register(toggleRoster);
        // Defaults to G (GLFW key code 71).
        downedMenu = new KeyMapping("key.fok_teams.downed_menu", KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, 71, KEY_CATEGORY);
        event.register(downedMenu);
    }
}
