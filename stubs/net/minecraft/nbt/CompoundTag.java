// Stand-in for Minecraft's CompoundTag (named NBT values; plain, for the console and tests).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    /** Type id of the value under key, or 0 when absent. */
    private byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.m_7060_();
    }

    // --- writers ---

    /** put: stores a nested tag, returns the previous one or null. */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, new PrimitiveTag(TAG_INT, value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new PrimitiveTag(TAG_LONG, value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, new PrimitiveTag(TAG_FLOAT, value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, new PrimitiveTag(TAG_DOUBLE, value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        tags.put(key, new PrimitiveTag(TAG_STRING, value));
    }

    /** putBoolean: stored as a byte. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new PrimitiveTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    /** putUUID: stored as a 4-int array. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new PrimitiveTag(TAG_INT_ARRAY,
                new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    // --- readers ---

    /** contains(key) */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    /** hasUUID: the key holds a 4-int array. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.m_7060_() == TAG_INT_ARRAY && ((int[]) p.value()).length == 4;
    }

    /** getUUID: fails unless the key holds a 4-int array. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type INT_ARRAY with 4 ints under " + key);
        }
        int[] a = (int[]) ((PrimitiveTag) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    @Nullable
    private Number number(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.isNumeric() ? p.number() : null;
    }

    /** getInt: 0 when missing or not numeric. */
    public int m_128451_(String key) {
        Number n = number(key);
        return n == null ? 0 : n.intValue();
    }

    /** getLong */
    public long m_128454_(String key) {
        Number n = number(key);
        return n == null ? 0L : n.longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        Number n = number(key);
        return n == null ? 0.0F : n.floatValue();
    }

    /** getDouble */
    public double m_128459_(String key) {
        Number n = number(key);
        return n == null ? 0.0 : n.doubleValue();
    }

    /** getBoolean: byte != 0. */
    public boolean m_128471_(String key) {
        Number n = number(key);
        return n != null && n.byteValue() != 0;
    }

    /** getString: "" when missing or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.m_7060_() == TAG_STRING ? (String) p.value() : "";
    }

    /** getCompound: a new empty tag when missing. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the list when it holds that element type (or is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) {
            return list;
        }
        return new ListTag();
    }

    // --- copy, binary form, equality ---

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    static CompoundTag read(DataInput in, int depth) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            tag.tags.put(key, NbtIo.readPayload(type, in, depth + 1));
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Entries print in insertion order, and keys are never quoted; the game's text form sorts
        // the keys and quotes any key that has characters outside its plain-key set.
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
