// Stand-in for Minecraft's FluidState (the fluid in a block; the stand-in world has none, so only "empty").
package net.minecraft.world.level.material;

public final class FluidState {
    /** The state of a block with no fluid. */
    public static final FluidState EMPTY = new FluidState(0);

    private final int amount;

    private FluidState(int amount) {
        this.amount = amount;
    }

    /** isEmpty: no fluid. */
    public boolean m_76178_() {
        return amount == 0;
    }
}
