// Stand-in for Minecraft's value tags (ByteTag, IntTag, StringTag, IntArrayTag, ...): one plain class keyed by type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

final class PrimitiveTag implements Tag {
    private final byte id;
    private final Object value;

    PrimitiveTag(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    Object value() {
        return value;
    }

    boolean isNumeric() {
        return id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    Number number() {
        return (Number) value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_SHORT -> out.writeShort((Short) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_FLOAT -> out.writeFloat((Float) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            case TAG_STRING -> out.writeUTF((String) value);
            case TAG_BYTE_ARRAY -> {
                byte[] a = (byte[]) value;
                out.writeInt(a.length);
                out.write(a);
            }
            case TAG_INT_ARRAY -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case TAG_LONG_ARRAY -> {
                long[] a = (long[]) value;
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
            default -> throw new IOException("Not a value tag: " + id);
        }
    }

    static PrimitiveTag read(int id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new PrimitiveTag(id, in.readByte());
            case TAG_SHORT -> new PrimitiveTag(id, in.readShort());
            case TAG_INT -> new PrimitiveTag(id, in.readInt());
            case TAG_LONG -> new PrimitiveTag(id, in.readLong());
            case TAG_FLOAT -> new PrimitiveTag(id, in.readFloat());
            case TAG_DOUBLE -> new PrimitiveTag(id, in.readDouble());
            case TAG_STRING -> new PrimitiveTag(id, in.readUTF());
            case TAG_BYTE_ARRAY -> {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                yield new PrimitiveTag(id, a);
            }
            case TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new PrimitiveTag(id, a);
            }
            case TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new PrimitiveTag(id, a);
            }
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveTag p && p.id == id && Objects.deepEquals(p.value, value);
    }

    @Override
    public int hashCode() {
        return switch (id) {
            case TAG_BYTE_ARRAY -> Arrays.hashCode((byte[]) value);
            case TAG_INT_ARRAY -> Arrays.hashCode((int[]) value);
            case TAG_LONG_ARRAY -> Arrays.hashCode((long[]) value);
            default -> value.hashCode();
        };
    }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            // This always uses double quotes and escapes any double quote inside; the game
            // switches to single quotes when the text has a double quote and no single quote, so
            // a"b prints as 'a"b' there but as "a\"b" here.
            case TAG_STRING -> '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            // Values print as Arrays.toString gives them, without its brackets, so they are split
            // by ", " and have no suffix: a byte array gives [B;1, 2]; the game prints [B;1B,2B],
            // and for long arrays it adds L to each value.
            case TAG_BYTE_ARRAY -> "[B;" + Arrays.toString((byte[]) value).replaceAll("[\\[\\]]", "") + "]";
            case TAG_INT_ARRAY -> "[I;" + Arrays.toString((int[]) value).replaceAll("[\\[\\]]", "") + "]";
            case TAG_LONG_ARRAY -> "[L;" + Arrays.toString((long[]) value).replaceAll("[\\[\\]]", "") + "]";
            default -> String.valueOf(value);
        };
    }
}
