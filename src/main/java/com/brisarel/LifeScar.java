package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * 命痕 Life Scar: a lasting cut to an entity's max health, kept as one negative ADDITION modifier
 * with a fixed UUID and mirrored in persistent NBT (for players under "PlayerPersisted", which
 * survives respawn). This is the same modifier and key that bossawakeningbd19.LifeScarAccess
 * uses, and LifeScarAccess hands its calls here. A scar never takes more than 90% of the
 * unscarred max health and always leaves at least 1. A carved scar (the four-argument add)
 * cannot be cleared until its time runs out. A player holding the Sea of Laws is immune: the
 * scar stays recorded but is not applied.
 */
public final class LifeScar {

    private static final UUID ID = UUID.fromString("7c4a1e05-3b82-4d69-9f17-2a6e8d5b0c34");
    private static final String TAG = "EternityLifeScar";
    private static final String PERSISTED = "PlayerPersisted";

    /** Entities whose scar is carved, with the server ticks left. */
    private static final Map<LivingEntity, Integer> CARVED = new WeakHashMap<>();

    private LifeScar() {}

    public static double of(LivingEntity entity) {
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        AttributeModifier modifier = attribute == null ? null : attribute.m_22111_(ID);
        return modifier == null ? recorded(entity) : Math.max(0.0D, -modifier.m_22218_());
    }

    public static void add(LivingEntity entity, double amount) {
        add(entity, amount, null);
    }

    public static void add(LivingEntity entity, double amount, LivingEntity source) {
        if (amount <= 0.0D) return;
        double current = of(entity);
        double original = entity.m_21233_() + applied(entity);
        set(entity, Math.min(Math.max(0.0D, original - 1.0D), Math.min(original * 0.9D, current + amount)));
    }

    /** Adds the scar and carves it for the given seconds, during which clear leaves it. */
    public static void add(LivingEntity entity, double amount, Player source, int carveSeconds) {
        add(entity, amount, source);
        synchronized (CARVED) {
            CARVED.merge(entity, carveSeconds * 20, Math::max);
        }
    }

    public static void set(LivingEntity entity, double amount) {
        double scar = Math.max(0.0D, amount);
        CompoundTag data = data(entity);
        if (scar > 0.0D) data.m_128347_(TAG, scar);
        else data.m_128473_(TAG);
        if (entity instanceof Player) entity.getPersistentData().m_128365_(PERSISTED, data);
        apply(entity, entity instanceof ServerPlayer player && immune(player) ? 0.0D : scar);
    }

    public static void clear(LivingEntity entity) {
        synchronized (CARVED) {
            if (CARVED.containsKey(entity)) return;
        }
        set(entity, 0.0D);
    }

    public static boolean immune(ServerPlayer player) {
        return SeaOfLawsGuard.hasRelic(player);
    }

    /** Applies the recorded scar again (none while immune). */
    public static void restoreFromPersistent(ServerPlayer player) {
        apply(player, immune(player) ? 0.0D : recorded(player));
    }

    /** A mob that joins a level gets back the scar its saved data records. */
    public static void reapply(LivingEntity entity) {
        double saved = recorded(entity);
        if (saved > 0.0D) apply(entity, saved);
    }

    /** One server tick of the carved scars: each one's time counts down, and ends at 0. */
    public static void tickCarved() {
        synchronized (CARVED) {
            CARVED.replaceAll((entity, ticks) -> ticks - 1);
            CARVED.values().removeIf(ticks -> ticks <= 0);
        }
    }

    private static double recorded(LivingEntity entity) {
        return data(entity).m_128459_(TAG);
    }

    private static double applied(LivingEntity entity) {
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        AttributeModifier modifier = attribute == null ? null : attribute.m_22111_(ID);
        return modifier == null ? 0.0D : -modifier.m_22218_();
    }

    private static CompoundTag data(LivingEntity entity) {
        return entity instanceof Player ? entity.getPersistentData().m_128469_(PERSISTED) : entity.getPersistentData();
    }

    private static void apply(LivingEntity entity, double scar) {
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        if (attribute == null) return;
        attribute.m_22120_(ID);
        if (scar > 0.0D) {
            attribute.m_22118_(new AttributeModifier(ID, "eternity:life_scar", -scar, AttributeModifier.Operation.ADDITION));
        }
        // Lowering the cap can leave the current value above it.
        if (entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
    }
}
