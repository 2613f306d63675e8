// Stand-in for Warden (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.monster.warden;

public class Warden extends net.minecraft.world.entity.monster.Monster {
}
