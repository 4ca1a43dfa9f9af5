// Stand-in for Mojang's BufferBuilder (plain, for the console and tests): collects vertices of one batch,
// checks that each vertex fills every element of the format, and hands the batch out on end().
package com.mojang.blaze3d.vertex;

import java.util.HashSet;
import java.util.Set;

public class BufferBuilder implements VertexConsumer {
    private final int initialCapacity;
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private final Set<String> written = new HashSet<>();

    public BufferBuilder(int capacity) {
        this.initialCapacity = capacity;
    }

    // begin(VertexFormat.Mode, VertexFormat)
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.written.clear();
    }

    public boolean building() {
        return building;
    }

    private void write(String element) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        // Only the element's name is recorded, in any order, and the values are dropped. The
        // game's builder writes each element's bytes in the format's order.
        written.add(element);
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        write("Position");
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        write("Color");
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        write("UV0");
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        write("UV2");
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        for (String element : format.m_86023_()) {
            if (!written.contains(element)) {
                throw new IllegalStateException("Not filled all elements of the vertex: missing " + element
                        + " for " + format);
            }
        }
        written.clear();
        vertices++;
    }

    // end(): finishes the batch
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        // The batch carries only its vertex count, and the mode is never used. The game's batch
        // also holds the vertex bytes and a draw state built from the mode.
        return new RenderedBuffer(vertices);
    }

    @Override
    public String toString() {
        return "BufferBuilder[" + initialCapacity + "]";
    }

    /** A finished batch: its vertex count. */
    public static final class RenderedBuffer {
        private final int vertexCount;
        private boolean released;

        RenderedBuffer(int vertexCount) {
            this.vertexCount = vertexCount;
        }

        public int vertexCount() {
            return vertexCount;
        }

        public boolean isEmpty() {
            return vertexCount == 0;
        }

        // release()
        public void m_231200_() {
            released = true;
        }
    }
}
