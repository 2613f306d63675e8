// Stand-in for EquipmentSlot (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD 
}
