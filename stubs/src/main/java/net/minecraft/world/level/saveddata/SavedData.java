// Stand-in for SavedData (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
