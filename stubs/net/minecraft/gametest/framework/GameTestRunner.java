// Stand-in for the game's GameTest runner: runs every @GameTest method of the given holder classes on one server.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameTestRunner {
    /** Ticks a test may take before it fails, as the game's default timeout. */
    public static final int TIMEOUT_TICKS = 100;

    private GameTestRunner() {
    }

    /**
     * Runs the tests one after another on the server's overworld, each at its own origin 16 blocks
     * apart, ticking the server until the test succeeds, fails or times out. Returns the test name
     * ("Class.method") and null for a pass or the failure message.
     */
    public static Map<String, String> runAll(MinecraftServer server, List<Class<?>> holders) {
        Map<String, String> results = new LinkedHashMap<>();
        int index = 0;
        for (Class<?> holder : holders) {
            List<Method> tests = new ArrayList<>();
            for (Method method : holder.getDeclaredMethods()) {
                if (method.isAnnotationPresent(GameTest.class) && Modifier.isStatic(method.getModifiers())) tests.add(method);
            }
            tests.sort(Comparator.comparing(Method::getName));
            for (Method test : tests) {
                String name = holder.getSimpleName() + "." + test.getName();
                GameTestHelper helper = new GameTestHelper(server.m_129783_(), new BlockPos(index++ * 16, 0, 0));
                results.put(name, run(server, test, helper));
            }
        }
        return results;
    }

    private static String run(MinecraftServer server, Method test, GameTestHelper helper) {
        helper.run(() -> {
            try {
                test.setAccessible(true);
                test.invoke(null, helper);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) throw runtime;
                if (cause instanceof Error error) throw error;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // Every test gets the fixed 100-tick limit here, because the @GameTest annotation is only
        // checked for presence; the game instead gives each test the timeoutTicks set on its own
        // annotation.
        while (!helper.isDone() && helper.getTick() < TIMEOUT_TICKS) {
            server.tickServer();
            helper.tick();
        }
        helper.timeOut("Timed out after " + TIMEOUT_TICKS + " ticks");
        return helper.hasSucceeded() ? null : helper.getFailure();
    }
}
