// Stand-in for Minecraft's DamageType (plain, for the console and tests): a damage type's message id and exhaustion.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;
    private final float exhaustion;

    /** As read from a data/<ns>/damage_type/<id>.json file ("message_id", "exhaustion"). */
    public DamageType(String msgId, float exhaustion) {
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    public String msgId() {
        return msgId;
    }

    public float exhaustion() {
        return exhaustion;
    }
}
