// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf view with the game's var-ints, strings, UUIDs, positions and ids.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Shares the bytes of the wrapped buffer (netty's duplicate view), with its own read and write positions. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    /**
     * This reads and writes through its own reader and writer index over the shared bytes; the
     * game's FriendlyByteBuf passes every call on to the source buffer, so it moves that buffer's
     * own indexes.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** writeVarInt: 7 bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new RuntimeException("VarInt too big");
    }

    /** writeUtf, max 32767 characters. */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, MAX_STRING_LENGTH);
    }

    /** writeUtf with a maximum length in characters. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Strings that are too long fail with IllegalArgumentException here; the game throws
        // netty's EncoderException with the same messages.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readUtf, max 32767 characters. */
    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    /** readUtf with a maximum length in characters. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // A length that is too large or invalid fails with IllegalStateException here; the game
        // throws netty's DecoderException for these cases.
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        }
        String text = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeUUID: two longs. */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeBlockPos: the position packed into one long. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos. */
    public BlockPos m_130135_() {
        return BlockPos.of(readLong());
    }

    /** writeEnum: the ordinal as a var-int. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeResourceLocation: as "namespace:path". */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /** writeLongArray: var-int length, then the longs. */
    public FriendlyByteBuf m_130091_(long[] values) {
        m_130130_(values.length);
        for (long value : values) writeLong(value);
        return this;
    }

    /** readLongArray: reuses the given array only when its length matches. */
    public long[] m_130105_(long[] into) {
        int length = m_130242_();
        if (into == null || into.length != length) {
            if (length < 0 || length > readableBytes() / 8) {
                throw new IllegalStateException("LongArray with size " + length + " is bigger than allowed " + readableBytes() / 8);
            }
            into = new long[length];
        }
        for (int i = 0; i < into.length; i++) into[i] = readLong();
        return into;
    }
}
