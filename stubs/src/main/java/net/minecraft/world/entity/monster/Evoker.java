// Stand-in for Evoker (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.monster;

public class Evoker extends Monster {
}
