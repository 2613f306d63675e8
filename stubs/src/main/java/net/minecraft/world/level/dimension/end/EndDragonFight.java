// Stand-in for Minecraft's EndDragonFight (not the real game): the End's dragon fight; nothing here runs one.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
