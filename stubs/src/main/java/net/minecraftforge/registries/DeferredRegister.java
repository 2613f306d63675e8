// Stand-in for DeferredRegister (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
