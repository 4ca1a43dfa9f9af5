// Stand-in for Minecraft's LocalPlayer (plain, for the console and tests): the client's own player. Each
// client tick it reads its movement input from the jump and sneak keys, lets Forge's
// MovementInputUpdateEvent change it, and sends sneaking and sprinting to its server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input(); // input
    private int sprintTriggerTime;
    private boolean sentSprinting;
    private boolean sentShiftKeyDown;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // setSprinting(boolean): also resets the double-tap sprint timer
    @Override
    public void m_6858_(boolean sprinting) {
        super.m_6858_(sprinting);
        this.sprintTriggerTime = 0;
    }

    /** One client tick of input: keys, then MovementInputUpdateEvent, then the server is told. */
    public void tickInput(Options options) {
        // Only jump and sneak are read here, where the game's input also takes the movement keys
        // and their impulses.
        f_108618_.f_108572_ = options.keyJump.m_90857_();
        f_108618_.f_108573_ = options.keyShift.m_90857_();
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        m_20260_(f_108618_.f_108573_);
        sendToServer();
    }

    /** Sends changed sneaking and sprinting to the server player (the player command packets). */
    private void sendToServer() {
        Player server = source();
        if (server == null) {
            return;
        }
        boolean shift = m_6144_();
        if (shift != sentShiftKeyDown) {
            // Sets the server player directly, where the game sends player command packets.
            server.m_20260_(shift);
            sentShiftKeyDown = shift;
        }
        boolean sprinting = m_20142_();
        if (sprinting != sentSprinting) {
            server.m_6858_(sprinting);
            sentSprinting = sprinting;
        }
    }
}
