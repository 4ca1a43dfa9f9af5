// Stand-in for Forge's IKeyConflictContext (plain, for the console and tests): when a key mapping may act.
package net.minecraftforge.client.settings;

/**
 * No conflicts(other) here, which Forge's interface also declares.
 */
public interface IKeyConflictContext {
    boolean isActive();
}
