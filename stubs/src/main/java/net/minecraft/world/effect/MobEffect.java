// Stand-in for Minecraft's MobEffect (not the real game): an effect kind with its category, colour, per-tick action and attribute modifiers.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; } // getCategory

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; } // isBeneficial

    public boolean m_8093_() { return false; } // isInstantenous

    /** isDurationEffectTick: whether applyEffectTick runs at this remaining duration; none by default. */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    /** applyEffectTick: the effect's action on its bearer; none by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** addAttributeModifier: while active, the attribute gets amount * (amplifier + 1) by the operation. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
        return this;
    }

    /** addAttributeModifiers: puts this effect's modifiers, scaled by the amplifier, on the entity. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) {
                AttributeModifier modifier = entry.getValue();
                instance.m_22120_(modifier.m_22209_());
                instance.m_22125_(new AttributeModifier(modifier.m_22209_(), modifier.m_22214_() + " " + amplifier,
                        modifier.m_22218_() * (amplifier + 1), modifier.m_22217_()));
            }
        }
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) {
                instance.m_22120_(entry.getValue().m_22209_());
            }
        }
    }

    /** Forge: offers the client-side render properties to the consumer; none by default. */
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }

    @Override
    public String toString() { return "MobEffect[" + category + ", #" + Integer.toHexString(color) + "]"; }
}
