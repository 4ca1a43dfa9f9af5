// Stand-in for Minecraft's SoundEvent (plain, for the console and tests): a named sound; nothing is played.
package net.minecraft.sounds;

public class SoundEvent {
    private final String location;

    public SoundEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location;
    }
}
