// Stand-in for SimpleSoundInstance (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
