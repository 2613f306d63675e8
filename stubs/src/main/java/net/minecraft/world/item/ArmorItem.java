// Stand-in for Minecraft's ArmorItem (not the real game): an armour piece of a material, worn in one slot, giving armour, toughness and knockback resistance there.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Unlike Minecraft's ArmorItem, this stub has no right-click use that equips the piece, no
 * dispenser behaviour and no repair check against the material.
 */
public class ArmorItem extends Item {
    protected final Type f_265916_; // type
    protected final ArmorMaterial f_40401_; // material
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40401_ = material;
        this.f_265916_ = type;
        int defense = material.m_7366_(type);
        float toughness = material.m_6651_();
        // Minecraft uses fixed UUIDs per armour type, but this stub derives each one from the
        // type's name instead.
        UUID id = UUID.nameUUIDFromBytes(("armor modifier " + type.m_266355_()).getBytes(StandardCharsets.UTF_8)); // one id per slot
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (material.m_6649_() > 0.0F) {
            builder.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance", material.m_6649_(), AttributeModifier.Operation.ADDITION));
        }
        this.defaultModifiers = builder.build();
    }

    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); } // getEquipmentSlot

    @Override
    public int m_6473_() { return f_40401_.m_6646_(); } // getEnchantmentValue

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == f_265916_.m_266308_() ? defaultModifiers : super.m_7167_(slot);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot m_266308_() { return slot; } // getSlot

        public String m_266355_() { return name; } // getName
    }
}
