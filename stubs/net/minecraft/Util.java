// Stand-in for Minecraft's Util (clock and memoizing helpers; plain, for the console and tests).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    /** getMillis: monotonic milliseconds (System.nanoTime based). */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** memoize: caches one result per argument. */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> {
            R value = cache.get(key);
            if (value == null) {
                value = function.apply(key);
                // A null result throws here, unlike Minecraft's memoize, which uses
                // computeIfAbsent and returns null.
                R raced = cache.putIfAbsent(key, value);
                if (raced != null) value = raced;
            }
            return value;
        };
    }
}
