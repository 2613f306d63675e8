// Stand-in for Minecraft's SavedData (not the real game): data a level keeps under a name, written to NBT when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes the data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; } // setDirty: the data must be written at the next save
}
