/*
 * Runs GameConsole.run on an in-memory script, captures everything it prints in a byte buffer and
 * splits that into lines. Each input is echoed as "> " plus the line, and those echoes divide the
 * output into steps. step finds the nth echo of an input and returns the lines up to the next
 * echo, which has and hasPart assert on. The play overloads all end in the five-argument one,
 * whose readLine hook lets a caller act on or rewrite each line while seeing the output so far.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/** Test helper: plays a script through the game console and reads back what each input line printed. */
public final class ConsoleTranscript {

    /**
     * The whole output split on line breaks; it comes from List.of, so it cannot be modified.
     */
    public final List<String> lines;

    private ConsoleTranscript(List<String> lines) {
        this.lines = lines;
    }

    /** Plays the lines through {@link GameConsole#run} in dir; fails on a line the console calls an error. */
    public static ConsoleTranscript play(Path dir, boolean xaero, String... script) throws Exception {
        return play(dir, xaero, line -> { }, script);
    }

    /** As play, running before.accept(line) as the console reads each line (e.g. to edit a config file). */
    public static ConsoleTranscript play(Path dir, boolean xaero, Consumer<String> before, String... script)
            throws Exception {
        // Credits stay on, and the rewrite runs the side effect and then returns the line
        // unchanged.
        return play(dir, xaero, true, (line, printed) -> {
            before.accept(line);
            return line;
        }, script);
    }

    /** As play, each line given as rewrite(line, printed so far) as the console reads it (e.g. to name a recruit hired
     *  earlier); without credits the game starts without fok_credits. */
    public static ConsoleTranscript play(Path dir, boolean xaero, boolean credits,
            BiFunction<String, String, String> rewrite, String... script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream flushes on every println. bytes is shared with the readLine hook, which
        // passes the text printed so far to rewrite.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            GameConsole.run(new BufferedReader(new StringReader(String.join("\n", script))) {
                @Override
                public String readLine() throws IOException {
                    String line = super.readLine();
                    // null marks the end of the script and is passed through untouched, so the
                    // console sees end of input.
                    return line == null ? null : rewrite.apply(line, bytes.toString(StandardCharsets.UTF_8));
                }
            }, out, dir, xaero, credits);
        }
        // The buffer is read after the stream closes, and split drops trailing empty strings.
        ConsoleTranscript transcript = new ConsoleTranscript(List.of(bytes.toString(StandardCharsets.UTF_8).split("\\R")));
        // Any line starting with error: fails the run, with the whole transcript as the message.
        assertTrue(transcript.lines.stream().noneMatch(line -> line.startsWith("error:")), transcript::toString);
        return transcript;
    }

    /** The lines printed for the first echo of input (between it and the next echo). */
    public List<String> step(String input) {
        return step(input, 1);
    }

    /** The lines printed for the nth echo of input. */
    public List<String> step(String input, int nth) {
        int at = -1;
        for (int seen = 0; seen < nth; seen++) {
            // Each round searches only after the previous match and adds the relative index back.
            // For echoes at 3 and 7, the first round gives next 3 and at 3; the second searches
            // from 4, gives next 3 and at 7.
            int next = lines.subList(at + 1, lines.size()).indexOf("> " + input);
            assertTrue(next >= 0, "no echo " + nth + " of " + input);
            at += next + 1;
        }
        List<String> printed = new ArrayList<>();
        // Collection stops at the next line starting with "> ", whatever input it echoes, or at
        // the end of the output.
        for (int i = at + 1; i < lines.size() && !lines.get(i).startsWith("> "); i++) {
            printed.add(lines.get(i));
        }
        return printed;
    }

    /** Asserts that input printed each expected line. */
    public void has(String input, String... expected) {
        List<String> printed = step(input);
        for (String line : expected) {
            // Lines must match exactly but may appear in any order, and only the first echo of the
            // input is read.
            assertTrue(printed.contains(line), () -> "after \"" + input + "\" expected \"" + line + "\" in\n"
                    + String.join("\n", printed));
        }
    }

    /** Asserts that input printed a line containing the given text. */
    public void hasPart(String input, String part) {
        List<String> printed = step(input);
        assertTrue(printed.stream().anyMatch(line -> line.contains(part)), () -> "after \"" + input
                + "\" expected a line with \"" + part + "\" in\n" + String.join("\n", printed));
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }
}
