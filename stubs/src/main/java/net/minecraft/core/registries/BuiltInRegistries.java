// Stand-in for Minecraft's BuiltInRegistries (not the real game): the vanilla view of the registries Forge manages (same storage as ForgeRegistries).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = (Registry<SoundEvent>) ForgeRegistries.SOUND_EVENTS; // SOUND_EVENT
    public static final Registry<MobEffect> f_256974_ = (Registry<MobEffect>) ForgeRegistries.MOB_EFFECTS; // MOB_EFFECT
    public static final Registry<EntityType<?>> f_256780_ = (Registry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES; // ENTITY_TYPE
    public static final Registry<Item> f_257033_ = (Registry<Item>) ForgeRegistries.ITEMS; // ITEM
}
