// Stand-in for Minecraft's FriendlyByteBuf (not the real game): a growable big-endian byte buffer with separate read and write positions.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {}

    public int readableBytes() { return writerIndex - readerIndex; }

    private void put(long value, int bytes) {
        if (writerIndex + bytes > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes));
        for (int i = bytes - 1; i >= 0; i--) data[writerIndex++] = (byte) (value >>> (8 * i));
    }

    private long take(int bytes) {
        if (readerIndex + bytes > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + bytes + ") exceeds writerIndex(" + writerIndex + ")");
        }
        long value = 0;
        for (int i = 0; i < bytes; i++) value = (value << 8) | (data[readerIndex++] & 0xFF);
        return value;
    }

    public FriendlyByteBuf writeByte(int value) {
        put(value, 1);
        return this;
    }

    public byte readByte() { return (byte) take(1); }

    public short readUnsignedByte() { return (short) take(1); }

    public FriendlyByteBuf writeLong(long value) {
        put(value, 8);
        return this;
    }

    public long readLong() { return take(8); }

    public FriendlyByteBuf writeDouble(double value) { return writeLong(Double.doubleToRawLongBits(value)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf m_130130_(int value) { // writeVarInt: 7 bits a byte, low first, high bit = more
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() { // readVarInt
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130077_(UUID uuid) { // writeUUID
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); } // readUUID

    public <T> void m_236828_(Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) { // writeCollection: count, then each
        m_130130_(collection.size());
        for (T element : collection) writer.accept(this, element);
    }

    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) { // readList
        int size = m_130242_();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(reader.apply(this));
        return list;
    }

    /**
     * Unlike Minecraft's writeUtf, which throws when a string is longer than 32767 characters or
     * its encoded length is too large, this stub writes strings of any length.
     */
    public FriendlyByteBuf m_130070_(String text) { // writeUtf: byte length as a VarInt, then the UTF-8 bytes
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    /**
     * No maximum length is checked here, unlike Minecraft's readUtf, which rejects a length prefix
     * above its limit before reading the bytes.
     */
    public String m_130277_() { // readUtf
        byte[] bytes = new byte[m_130242_()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = readByte();
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
