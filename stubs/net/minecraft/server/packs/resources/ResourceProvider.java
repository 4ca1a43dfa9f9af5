// Stand-in for Minecraft's ResourceProvider (plain, for the console and tests): opens a resource
// ("namespace:path" -> assets/namespace/path) for reading.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Opens the resource; throws FileNotFoundException when it does not exist. */
    InputStream open(ResourceLocation location) throws IOException;

    /** Resources packed on the class path, under assets/NAMESPACE/PATH. */
    static ResourceProvider classpath() {
        // Assets are read through the class loader, whereas the game's providers look resources up
        // in the loaded resource packs.
        return location -> {
            String id = location.toString();
            int colon = id.indexOf(':');
            String path = "assets/" + id.substring(0, colon) + "/" + id.substring(colon + 1);
            InputStream stream = ResourceProvider.class.getClassLoader().getResourceAsStream(path);
            if (stream == null) {
                throw new FileNotFoundException(location.toString());
            }
            return stream;
        };
    }
}
