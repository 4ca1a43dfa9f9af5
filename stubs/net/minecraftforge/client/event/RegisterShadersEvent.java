// Stand-in for Forge's RegisterShadersEvent (plain, for the console and tests): mods hand in their shader
// instances with a callback that receives each loaded shader.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;
    private final List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> shaderList;

    public RegisterShadersEvent(ResourceProvider resourceProvider,
            List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> shaderList) {
        this.resourceProvider = resourceProvider;
        this.shaderList = shaderList;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /** Adds the shader; the caller hands it to onLoaded once every mod has registered. */
    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        shaderList.add(Map.entry(shaderInstance, onLoaded));
    }
}
