// Stand-in for Minecraft's CollisionContext (who asks for a shape; plain, for the console and tests).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty: the context with no entity. */
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    /** The no-entity context. */
    enum Empty implements CollisionContext {
        INSTANCE
    }
}
