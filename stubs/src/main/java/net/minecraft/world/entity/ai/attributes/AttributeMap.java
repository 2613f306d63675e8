// Stand-in for Minecraft's AttributeMap (not the real game): one entity's attribute instances, made from its type's supplier as they are asked for.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the game's AttributeMap, no set of changed syncable attributes is kept here, so instances
 * made by this map report nothing back to it and nothing is collected for sending to clients.
 */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** getInstance: null when the entity's type does not have the attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            instance = supplier.m_22250_(attribute);
            if (instance != null) {
                instances.put(attribute, instance);
            }
        }
        return instance;
    }

    /** hasAttribute */
    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute) || supplier.m_22258_(attribute);
    }

    /** getValue: throws for an attribute the entity does not have. */
    public double m_22181_(Attribute attribute) {
        // In this stub, asking for a value creates and keeps an instance; the game's class reads
        // an existing instance or else the supplier's base value without making one, and throws
        // for an unknown attribute in both.
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    /** save: each instance made so far, as its registry name, base value and permanent modifiers. */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(instance.m_22099_());
            if (id == null) {
                continue;
            }
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", id.toString());
            tag.m_128347_("Base", instance.m_22115_());
            ListTag modifiers = new ListTag();
            for (AttributeModifier modifier : instance.permanentModifiers()) {
                CompoundTag saved = new CompoundTag();
                saved.m_128359_("Name", modifier.m_22214_());
                saved.m_128347_("Amount", modifier.m_22218_());
                saved.m_128405_("Operation", modifier.m_22217_().ordinal());
                saved.m_128362_("UUID", modifier.m_22209_());
                modifiers.add(saved);
            }
            if (!modifiers.isEmpty()) {
                tag.m_128365_("Modifiers", modifiers);
            }
            list.add(tag);
        }
        return list;
    }

    /** load: sets base values and permanent modifiers of the attributes the entity has. */
    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(tag.m_128461_("Name")));
            AttributeInstance instance = attribute == null ? null : m_22146_(attribute);
            if (instance == null) {
                continue;
            }
            instance.m_22100_(tag.m_128459_("Base"));
            ListTag modifiers = tag.m_128437_("Modifiers", 10);
            for (int j = 0; j < modifiers.size(); j++) {
                CompoundTag saved = modifiers.m_128728_(j);
                AttributeModifier.Operation[] operations = AttributeModifier.Operation.values();
                int operation = saved.m_128451_("Operation");
                if (!saved.m_128403_("UUID") || operation < 0 || operation >= operations.length) {
                    continue;
                }
                AttributeModifier modifier = new AttributeModifier(saved.m_128342_("UUID"), saved.m_128461_("Name"),
                        saved.m_128459_("Amount"), operations[operation]);
                instance.m_22120_(modifier.m_22209_());
                instance.m_22125_(modifier);
            }
        }
    }
}
