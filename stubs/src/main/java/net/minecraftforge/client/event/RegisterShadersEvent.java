// Stand-in for Forge's RegisterShadersEvent (not the real Forge): mod-bus event to load shaders; each loaded shader is kept and handed to its callback.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;
import java.util.function.Consumer;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;
    private final List<ShaderInstance> shaderList;

    /** shaderList collects the registered shaders (the game keeps them to close on reload). */
    public RegisterShadersEvent(ResourceProvider resourceProvider, List<ShaderInstance> shaderList) {
        this.resourceProvider = resourceProvider;
        this.shaderList = shaderList;
    }

    public ResourceProvider getResourceProvider() { return resourceProvider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaderList.add(shader);
        onLoaded.accept(shader);
    }
}
