// Stand-in for Forge's RegistryObject (not the real Forge): a registry entry's id, filled when its registry is registered.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        this.id = id;
        this.key = ResourceKey.m_135785_(registryKey, id);
    }

    /**
     * Only DeferredRegister fills the value here; Forge's RegistryObject also finds its entry in
     * the registry.
     */
    void bind(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    public ResourceKey<T> getKey() { return key; }

    public boolean isPresent() { return value != null; }

    @Override
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }
}
