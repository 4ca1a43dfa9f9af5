// Part of the client stand-in (no Minecraft counterpart): records what the client "draws" instead of
// rasterising it: text (GuiGraphics, Font), widgets, fills, skin faces, the render types asked of a buffer
// source and shader draws. The console prints lines() and clears the log.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DrawLog {
    public enum Kind { TEXT, WIDGET, FILL, FACE, BUFFER, DRAW, PART }

    /** One recorded draw. subject is what was being rendered (an entity, a block entity), or null. */
    public record Entry(Kind kind, String subject, String text, float x, float y, int colour, String note) {
        public String describe() {
            String who = subject == null ? "" : "[" + subject + "] ";
            return switch (kind) {
                case TEXT -> who + "\"" + text + "\" at " + round(x) + "," + round(y) + " #"
                        + String.format(Locale.ROOT, "%08X", colour) + (note == null ? "" : " (" + note + ")");
                case WIDGET -> who + "[" + text + "] at " + round(x) + "," + round(y) + (note == null ? "" : " (" + note + ")");
                case FILL -> who + "fill " + text + " #" + String.format(Locale.ROOT, "%08X", colour);
                case FACE -> who + "face " + text + " at " + round(x) + "," + round(y) + " size " + note;
                case BUFFER -> "buffer " + text + (subject == null ? "" : " for " + subject);
                case DRAW -> "draw " + text + " " + note;
                case PART -> who + text;
            };
        }

        private static String round(float value) {
            return Math.round(value) == value ? String.valueOf(Math.round(value))
                    : String.format(Locale.ROOT, "%.1f", value);
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static String subject;

    private DrawLog() {
    }

    /** Names what is being rendered now (null for the GUI); later entries carry it. */
    public static void setSubject(String name) {
        subject = name;
    }

    public static String subject() {
        return subject;
    }

    public static void text(String text, float x, float y, int colour, boolean seeThrough) {
        ENTRIES.add(new Entry(Kind.TEXT, subject, text, x, y, colour, seeThrough ? "see-through" : null));
    }

    public static void widget(String label, int x, int y, boolean active, String kind) {
        ENTRIES.add(new Entry(Kind.WIDGET, subject, label, x, y, 0, active ? kind : kind + ", inactive"));
    }

    public static void fill(float x1, float y1, float x2, float y2, int colour) {
        ENTRIES.add(new Entry(Kind.FILL, subject, Math.round(x1) + "," + Math.round(y1) + ".." + Math.round(x2)
                + "," + Math.round(y2), x1, y1, colour, null));
    }

    public static void face(String texture, float x, float y, int size) {
        ENTRIES.add(new Entry(Kind.FACE, subject, texture, x, y, 0, String.valueOf(size)));
    }

    /** A render type asked of a buffer source; one entry per type and subject. */
    public static void buffer(String renderType) {
        for (Entry entry : ENTRIES) {
            if (entry.kind == Kind.BUFFER && entry.text.equals(renderType)
                    && java.util.Objects.equals(entry.subject, subject)) {
                return;
            }
        }
        ENTRIES.add(new Entry(Kind.BUFFER, subject, renderType, 0, 0, 0, null));
    }

    /** A part of a model drawn for the subject: its body (model, skin, where) or its armour. */
    public static void part(String text) {
        ENTRIES.add(new Entry(Kind.PART, subject, text, 0, 0, 0, null));
    }

    public static void draw(String shader, int vertices, int framebuffer) {
        ENTRIES.add(new Entry(Kind.DRAW, subject, shader, 0, 0, 0,
                vertices + " vertices into framebuffer " + framebuffer));
    }

    public static List<Entry> entries() {
        return List.copyOf(ENTRIES);
    }

    /** The recorded draws as text; fills only when asked. A see-through text pass directly followed by
     *  the same text at the same place (the normal pass over it) is shown once. */
    public static List<String> lines(boolean withFills) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < ENTRIES.size(); i++) {
            Entry entry = ENTRIES.get(i);
            if (entry.kind == Kind.FILL && !withFills) {
                continue;
            }
            if (entry.kind == Kind.TEXT && entry.note != null && i + 1 < ENTRIES.size()) {
                Entry next = ENTRIES.get(i + 1);
                if (next.kind == Kind.TEXT && next.text.equals(entry.text) && next.x == entry.x
                        && next.y == entry.y && java.util.Objects.equals(next.subject, entry.subject)) {
                    continue;
                }
            }
            lines.add(entry.describe());
        }
        return lines;
    }

    public static void clear() {
        ENTRIES.clear();
    }
}
