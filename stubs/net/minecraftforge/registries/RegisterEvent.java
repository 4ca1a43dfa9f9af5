// Stand-in for Forge's RegisterEvent (plain, for the console and tests): posted on each mod bus by the
// stand-in loader, once per registry (blocks, items, entity types, block entity types).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {

    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
