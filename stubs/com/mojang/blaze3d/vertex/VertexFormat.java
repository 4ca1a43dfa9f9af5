// Stand-in for Mojang's VertexFormat (plain, for the console and tests): the element names a vertex needs.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    // getElementAttributeNames()
    public List<String> m_86023_() {
        return elements;
    }

    @Override
    public String toString() {
        return "format" + elements;
    }

    public enum Mode {
        /**
         * The game's Mode also has strip, fan and debug line modes.
         */
        LINES, TRIANGLES, QUADS
    }
}
