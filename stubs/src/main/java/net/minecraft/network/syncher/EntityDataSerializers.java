// Stand-in for Minecraft's EntityDataSerializers (not the real game): the serializers of the value kinds the synched data carries.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { }; // INT
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>() { }; // LONG
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { }; // FLOAT
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { }; // BOOLEAN
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>() { }; // COMPOUND_TAG
}
