// Stand-in for Forge's BuildCreativeModeTabContentsEvent (plain, for the console and tests): mod-bus event,
// posted by the stand-in loader once per creative tab key; the items accepted are kept per tab
// (StandInLoader.getCreativeTabContents).
//
// Stand-in constructor and accept signature: Forge 47's constructor takes the tab, its key, feature flags
// and the entry map; here only the key and the list to fill. accept takes a Supplier of an Item (Forge:
// Supplier<? extends ItemLike>).
package net.minecraftforge.event;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {

    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Item> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<Item> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends Item> item) {
        Item value = item.get();
        if (entries.contains(value)) {
            throw new IllegalStateException("Item added twice to creative tab " + tabKey);
        }
        entries.add(value);
    }
}
