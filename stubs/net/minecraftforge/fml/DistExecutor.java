// Stand-in for Forge's DistExecutor (plain, for the console and tests): runs code only on the current Dist
// (StandInLoader.dist(), CLIENT unless the console/test chooses DEDICATED_SERVER).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

public final class DistExecutor {

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (StandInLoader.dist() == dist) {
            toRun.get().run();
        }
    }
}
