/*
 * Loads the mod as a dedicated server, starts a server, runs every GameTest holder the loader
 * found, and checks that none failed. It also checks that the expected holders and tests were
 * found.
 */
package com.welvatra.teams.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every GameTest of the mod passes on one shared stand-in server. */
class ModGameTestsTest {

    @Test
    void allGameTestsPass(@TempDir Path dir) {
        // The dist must be set before load so the mod loads as on a dedicated server.
        StandInLoader.setDist(Dist.DEDICATED_SERVER);
        StandInLoader.load();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.start();
        Map<String, String> results = GameTestRunner.runAll(server, StandInLoader.gameTestHolders());
        server.stop();

        // A null result means the test passed; every other entry becomes one "name: message" line.
        String failures = results.entrySet().stream().filter(entry -> entry.getValue() != null)
                .map(entry -> entry.getKey() + ": " + entry.getValue()).collect(Collectors.joining("\n"));
        // Compared with an empty string so a failure prints every failing test and its message.
        assertEquals("", failures);
        assertEquals(5, StandInLoader.gameTestHolders().size());
        // The lower bound catches GameTests that silently stopped being collected.
        assertTrue(results.size() >= 29, "ran " + results.size() + " GameTests");
    }
}
