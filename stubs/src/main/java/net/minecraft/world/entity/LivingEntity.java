// Stand-in for Minecraft's LivingEntity (not the real game): health in synched data, attributes, effects, equipment, and hurt/heal/die/drops with Forge's events.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class LivingEntity extends Entity {
    /** The synched slot holding the health. Read by name through reflection. */
    private static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_); // DATA_HEALTH_ID
    private static final UUID SPEED_MODIFIER_SPRINTING_UUID = UUID.fromString("662A6B8D-DA3E-4C1C-8813-96EA6097278D");
    private static final AttributeModifier SPEED_MODIFIER_SPRINTING = new AttributeModifier(SPEED_MODIFIER_SPRINTING_UUID,
            "Sprinting speed boost", 0.3D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    private static final TagKey<DamageType> BYPASSES_ARMOR = damageTag("bypasses_armor");
    private static final TagKey<DamageType> BYPASSES_EFFECTS = damageTag("bypasses_effects");
    private static final TagKey<DamageType> BYPASSES_RESISTANCE = damageTag("bypasses_resistance");
    private static final TagKey<DamageType> BYPASSES_COOLDOWN = damageTag("bypasses_cooldown");

    /**
     * The health as a plain field, kept equal to the synched slot: a change of the slot is copied
     * here, and a value written straight into this field (by reflection) is taken into the slot the
     * next time the health is read.
     */
    private float health;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The stacks whose attribute modifiers are on the entity, per slot. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker(this);
    private float absorptionAmount;
    private Player lastHurtByPlayer;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean experienceConsumed;

    protected boolean f_20890_; // dead
    protected float f_20898_; // lastHurt: the damage taken during the current damage cooldown
    protected int f_20889_; // lastHurtByPlayerTime
    public int f_20916_; // hurtTime
    public int f_20917_; // hurtDuration
    public int f_20919_; // deathTime
    public float f_20883_; // yBodyRot
    public float f_20885_; // yHeadRot
    public float f_20900_; // xxa: sideways input
    public float f_20902_; // zza: forward input
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_; // swingingArm
    public int f_20913_; // swingTime

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) {
            throw new IllegalStateException("Entity type " + type + " has no attributes");
        }
        this.attributes = new AttributeMap(supplier);
        m_21153_(m_21233_());
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
    }

    private static TagKey<DamageType> damageTag(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }

    /** createLivingAttributes: the attributes every living entity has. */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(f_20961_, 1.0F);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (f_20961_.equals(key)) {
            health = f_19804_.m_135370_(f_20961_);
        }
    }

    // ---- health ----

    /** getHealth: the synched slot, after taking in a value written straight into the health field. */
    public float m_21223_() {
        syncHealthField();
        return f_19804_.m_135370_(f_20961_);
    }

    private void syncHealthField() {
        if (Float.compare(health, f_19804_.m_135370_(f_20961_)) != 0) {
            f_19804_.m_135381_(f_20961_, health);
        }
    }

    /** setHealth: clamped to 0..max health into the synched slot. */
    public void m_21153_(float value) {
        float max = m_21233_();
        f_19804_.m_135381_(f_20961_, value < 0.0F ? 0.0F : Math.min(value, max));
        health = f_19804_.m_135370_(f_20961_);
    }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth

    public boolean m_21224_() { return m_21223_() <= 0.0F; } // isDeadOrDying

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; } // isAlive

    public float m_6103_() { return absorptionAmount; } // getAbsorptionAmount

    /** setAbsorptionAmount: never below 0; NaN counts as 0. */
    public void m_7911_(float amount) {
        absorptionAmount = amount > 0.0F ? amount : 0.0F;
    }

    /** heal: posts LivingHealEvent; a living entity gains the (possibly changed) amount. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        float current = m_21223_();
        if (current > 0.0F) {
            m_21153_(current + amount);
        }
    }

    // ---- attributes ----

    public AttributeMap m_21204_() { return attributes; } // getAttributes

    /** getAttribute: null when the entity does not have it. */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); } // getAttributeValue

    /** getArmorValue: the armour attribute, rounded down. */
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    /** setSprinting: also adds or removes the sprinting speed boost. */
    @Override
    public void m_6858_(boolean sprinting) {
        super.m_6858_(sprinting);
        AttributeInstance speed = m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(SPEED_MODIFIER_SPRINTING_UUID);
            if (sprinting) {
                speed.m_22118_(SPEED_MODIFIER_SPRINTING);
            }
        }
    }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); } // getActiveEffects

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect

    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); } // addEffect

    /**
     * addEffect(instance, source): posts MobEffectEvent.Applicable (DENY refuses, ALLOW forces),
     * then MobEffectEvent.Added; a new effect is put on, an existing one merged with it.
     */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        if (!m_7301_(instance)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_142540_(instance, source);
            return true;
        }
        if (old.m_19558_(instance)) {
            m_141973_(old, true, source);
            return true;
        }
        return false;
    }

    /** canBeAffected: Forge's MobEffectEvent.Applicable decides; by default every effect applies. */
    public boolean m_7301_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != Event.Result.DENY;
    }

    /** removeEffect: posts MobEffectEvent.Remove (cancel keeps the effect); true if one was removed. */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, activeEffects.get(effect)))) {
            return false;
        }
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        m_7285_(removed);
        return true;
    }

    /** removeAllEffects: each removal posts MobEffectEvent.Remove; true if any was removed. */
    public boolean m_21219_() {
        boolean removed = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            removed |= m_21195_(effect);
        }
        return removed;
    }

    /** onEffectAdded: puts on the effect's attribute modifiers. */
    protected void m_142540_(MobEffectInstance instance, Entity source) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        }
    }

    /** onEffectUpdated: the modifiers follow the new amplifier. */
    protected void m_141973_(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && !m_9236_().f_46443_) {
            MobEffect effect = instance.m_19544_();
            effect.m_6386_(this, attributes, instance.m_19564_());
            effect.m_6385_(this, attributes, instance.m_19564_());
        }
    }

    /** onEffectRemoved: takes off the effect's attribute modifiers. */
    protected void m_7285_(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        }
    }

    /** tickEffects: each effect acts and counts down; an expired one posts MobEffectEvent.Expired and goes. */
    protected void m_21217_() {
        Iterator<MobEffect> effects = new ArrayList<>(activeEffects.keySet()).iterator();
        while (effects.hasNext()) {
            MobEffect effect = effects.next();
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) {
                continue;
            }
            if (!instance.m_19552_(this, () -> m_141973_(instance, true, null))) {
                if (!m_9236_().f_46443_ && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance))) {
                    if (activeEffects.remove(effect, instance)) {
                        m_7285_(instance);
                    }
                }
            }
        }
    }

    // ---- damage ----

    /**
     * hurt: LivingAttackEvent (cancel: no damage), invulnerability, then the damage cooldown: during
     * it only the part above the cooldown's biggest hit lands. The damage itself goes through
     * actuallyHurt; at no health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean fresh = true;
        if ((float) f_19802_ > 10.0F && !source.m_269533_(BYPASSES_COOLDOWN)) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && living != this) {
            m_6703_(living);
        }
        if (attacker instanceof Player player) {
            f_20889_ = 100;
            lastHurtByPlayer = player;
        }
        if (fresh) {
            f_19812_ = true;
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /**
     * actuallyHurt: LivingHurtEvent (may change the amount; cancel: none), armour, resistance,
     * absorption, then LivingDamageEvent (may change it; cancel: none), then the health drops.
     */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return;
        }
        amount = hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return;
        }
        float dealt = damage.getAmount();
        if (dealt != 0.0F) {
            combatTracker.m_289194_(source, dealt);
            m_21153_(m_21223_() - dealt);
        }
    }

    /**
     * getDamageAfterArmorAbsorb: unless the source bypasses armour, armour and toughness cut the
     * damage by min(20, max(armour / 5, armour - damage / (2 + toughness / 4))) / 25.
     */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(BYPASSES_ARMOR)) {
            return amount;
        }
        float armor = (float) m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor - amount / toughnessFactor, armor * 0.2F);
        effective = Math.min(effective, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: resistance takes 20% per level unless the source bypasses it. */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(BYPASSES_EFFECTS)) {
            return amount;
        }
        if (m_21023_(MobEffects.f_19606_) && !source.m_269533_(BYPASSES_RESISTANCE)) {
            int reduction = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - reduction) / 25.0F, 0.0F);
        }
        return amount;
    }

    public CombatTracker m_21231_() { return combatTracker; } // getCombatTracker

    /**
     * knockback: posts LivingKnockBackEvent (cancel: none; may change strength and direction); the
     * knockback resistance takes its share, then the entity is pushed away from (x, z).
     */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        strength = event.getStrength() * (1.0D - m_21133_(Attributes.f_22278_));
        if (strength > 0.0D) {
            f_19864_ = true;
            Vec3 motion = m_20184_();
            Vec3 push = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ()).m_82541_().m_82490_(strength);
            m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                    m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0D - push.f_82481_);
        }
    }

    /** randomTeleport: the stand-in world has no blocks to stand on, so the entity goes straight there. */
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        m_6021_(x, y, z);
        return true;
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); } // isPickable

    /** kill: damage that bypasses invulnerability, as much as a float holds. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob

    /** setLastHurtByMob: the attacker and when it hit. */
    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** setLastHurtByPlayer */
    public void m_6598_(Player player) {
        lastHurtByPlayer = player;
        f_20889_ = f_19797_;
    }

    public void m_21335_(Entity target) { lastHurtMob = target; } // setLastHurtMob

    // ---- death and drops ----

    /**
     * die: posts LivingDeathEvent (cancel: the entity lives on); on a server level the entity drops
     * its loot (LivingDropsEvent) and takes the dying pose.
     */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel) {
            m_6662_(source);
        }
        m_20124_(Pose.DYING);
    }

    /** tickDeath: 20 ticks after dying the entity is removed as killed. */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /**
     * dropAllDeathLoot: the entity's own drops, equipment and experience, collected, then handed to
     * LivingDropsEvent; unless a listener cancels, they are added to the level.
     */
    protected void m_6662_(DamageSource source) {
        int looting = ForgeHooks.getLootingLevel(this, source.m_7639_(), source);
        boolean recentlyHit = f_20889_ > 0;
        captureDrops(new ArrayList<>());
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
            m_7472_(source, looting, recentlyHit);
        }
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!ForgeHooks.onLivingDrops(this, source, drops, looting, recentlyHit)) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    /**
     * dropExperience: once, on a server, when a player hit it lately (or it always drops): the reward,
     * as Forge's LivingExperienceDropEvent leaves it, in orbs.
     */
    protected void m_21226_() {
        if (m_9236_() instanceof ServerLevel level && !experienceConsumed
                && (m_6124_() || f_20889_ > 0 && m_9236_().m_46469_().m_46207_(GameRules.f_46135_))) {
            int reward = ForgeEventFactory.getExperienceDrop(this, lastHurtByPlayer, m_213860_());
            ExperienceOrb.m_147082_(level, m_20182_(), reward);
            experienceConsumed = true;
        }
    }

    /** dropCustomDeathLoot: the entity class's own drops; none by default. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** dropEquipment: none by default. */
    protected void m_5907_() {
    }

    /** isAlwaysExperienceDropper: drops experience even when no player hit it lately. */
    protected boolean m_6124_() { return false; }

    /** A yes/no property mobs override (false by default); the stand-in never asks it. */
    protected boolean m_6129_() { return false; }

    /** getExperienceReward: none by default. */
    public int m_213860_() { return 0; }

    public boolean m_217046_() { return experienceConsumed; } // wasExperienceConsumed

    /** getLootTable: "<namespace>:entities/<path>" of the type's id. */
    public ResourceLocation m_5743_() {
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return id == null ? null : new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    /** getLootTableSeed */
    public long m_287233_() { return 0L; }

    // ---- equipment and hands ----

    /** getItemBySlot: the stand-in keeps every living entity's equipment here. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_20158_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                armor.add(m_6844_(slot));
            }
        }
        return armor;
    }

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    /** getProjectile: what a ranged weapon would shoot; living entities in general have none. */
    public ItemStack m_6298_(ItemStack weapon) { return ItemStack.f_41583_; }

    /** broadcastBreakEvent: the client's break effect; nothing to show here. */
    public void m_21190_(InteractionHand hand) {
    }

    /** startUsingItem: the item in the hand is used for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            useItemRemaining = stack.m_41779_();
            usedItemHand = hand;
        }
    }

    public boolean m_6117_() { return !useItem.m_41619_(); } // isUsingItem

    /** getTicksUsingItem */
    public int m_21212_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }

    public ItemStack m_21211_() { return useItem; } // getUseItem

    public InteractionHand m_7655_() { return usedItemHand; } // getUsedItemHand

    public int m_21252_() { return useItemRemaining; } // getUseItemRemainingTicks

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { m_6674_(hand); }

    /** swing: starts the arm's swing animation. */
    public void m_6674_(InteractionHand hand) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    /** getAttackAnim: the swing's progress, 0 to 1 (6 ticks a swing). */
    public float m_21324_(float partialTick) {
        return f_20911_ ? Math.min(1.0F, (f_20913_ + partialTick) / 6.0F) : 0.0F;
    }

    public boolean m_21255_() { return false; } // isFallFlying: no elytra flight in the stand-in

    /** canBreatheUnderwater */
    public boolean m_6040_() { return false; }

    /** hasLineOfSight: the stand-in world has no blocks in the way; same level and within 128 blocks. */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_() && other.m_20182_().m_82554_(m_146892_()) <= 128.0D;
    }

    // ---- ticking ----

    /** tick: posts LivingTickEvent (cancel skips the tick), then the base tick and the movement step. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            detectEquipmentUpdates();
        }
        if (!useItem.m_41619_() && --useItemRemaining <= 0) {
            m_5810_();
        }
        m_8107_();
    }

    /**
     * detectEquipmentUpdates: for each slot whose stack changed (item or tag), the old stack's
     * attribute modifiers for that slot come off and the new stack's go on.
     */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (ItemStack.m_150942_(last, now)) {
                continue;
            }
            if (!last.m_41619_()) {
                last.m_41720_().getAttributeModifiers(slot, last).forEach((attribute, modifier) -> {
                    AttributeInstance instance = m_21051_(attribute);
                    if (instance != null) {
                        instance.m_22120_(modifier.m_22209_());
                    }
                });
            }
            if (!now.m_41619_()) {
                now.m_41720_().getAttributeModifiers(slot, now).forEach((attribute, modifier) -> {
                    AttributeInstance instance = m_21051_(attribute);
                    if (instance != null) {
                        instance.m_22120_(modifier.m_22209_());
                        instance.m_22118_(modifier);
                    }
                });
            }
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    /** baseTick: hurt time and damage cooldown count down, effects tick, and the dying count runs. */
    @Override
    public void m_6075_() {
        syncHealthField();
        super.m_6075_();
        if (f_20916_ > 0) {
            --f_20916_;
        }
        if (f_19802_ > 0) {
            --f_19802_;
        }
        if (m_21224_()) {
            m_6153_();
        }
        if (f_20889_ > 0) {
            --f_20889_;
        } else {
            lastHurtByPlayer = null;
        }
        m_21217_();
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
    }

    /** aiStep: moves by the motion, which then slows (no gravity or blocks in the stand-in world). */
    public void m_8107_() {
        Vec3 motion = m_20184_();
        Vec3 step = applyStuckMultiplier(motion);
        if (step.m_82556_() > 0.0D) {
            m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
        }
        motion = m_20184_();
        m_20256_(new Vec3(motion.f_82479_ * 0.91D, motion.f_82480_ * 0.98D, motion.f_82481_ * 0.91D));
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) {
                effects.add(instance.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", 9)) {
            attributes.m_22168_(tag.m_128437_("Attributes", 10));
        }
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag effects = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(effects.m_128728_(i));
                if (instance != null) {
                    activeEffects.put(instance.m_19544_(), instance);
                }
            }
        }
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
