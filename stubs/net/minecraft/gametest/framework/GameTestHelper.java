// Stand-in for Minecraft's GameTestHelper: a running test's level, origin, delayed steps and success/failure.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Step> steps = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private String failure;

    private record Step(long tick, Runnable action) {
    }

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    /** getLevel. */
    public ServerLevel m_177100_() {
        return level;
    }

    /** absolutePos: the test-relative position moved to the test's origin (no rotation). */
    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
    }

    /** succeed: the test passes and ends. */
    public void m_177412_() {
        if (failure == null) succeeded = true;
    }

    /** fail: throws, so the rest of the test does not run. */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** runAfterDelay: runs the action once the test has run that many more ticks. */
    public void m_177306_(long delay, Runnable action) {
        steps.add(new Step(tick + delay, action));
    }

    /** Advances the test by one tick and runs the steps that are due; a throwing step fails the test. */
    public void tick() {
        tick++;
        List<Step> due = new ArrayList<>();
        for (Iterator<Step> it = steps.iterator(); it.hasNext(); ) {
            Step step = it.next();
            if (step.tick() <= tick) {
                due.add(step);
                it.remove();
            }
        }
        for (Step step : due) {
            if (isDone()) return;
            run(step.action());
        }
    }

    /** Runs part of the test, recording a thrown failure. */
    public void run(Runnable part) {
        try {
            part.run();
        } catch (RuntimeException | AssertionError e) {
            failure = e instanceof GameTestAssertException ? e.getMessage() : e.toString();
            succeeded = false;
        }
    }

    public long getTick() { return tick; }
    public boolean isDone() { return succeeded || failure != null; }
    public boolean hasSucceeded() { return succeeded; }
    public String getFailure() { return failure; }

    /** Ends the test as failed unless it is already done. */
    public void timeOut(String message) {
        if (!isDone()) failure = message;
    }
}
