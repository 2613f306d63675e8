// Stand-in for Minecraft's EquipmentSlot (not the real game): the hand and armour slots of a living entity, with their kind and name.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, "mainhand"),
    OFFHAND(Type.HAND, "offhand"),
    FEET(Type.ARMOR, "feet"),
    LEGS(Type.ARMOR, "legs"),
    CHEST(Type.ARMOR, "chest"),
    HEAD(Type.ARMOR, "head");

    private final Type type;
    private final String name;

    EquipmentSlot(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type m_20743_() { return type; } // getType

    public String m_20751_() { return name; } // getName

    public enum Type {
        HAND,
        ARMOR
    }
}
