// Stand-in for IClientMobEffectExtensions (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.extensions.common;

public interface IClientMobEffectExtensions {
}
