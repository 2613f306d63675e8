/*
 * Produces a living entity's drops and experience on demand, apart from the normal death path.
 * generate routes item drops into a local list, fills the entity's loot table with the caster in
 * several optional parameters, then calls two LivingEntity methods found by reflection for extra
 * and equipment drops. After that it restores the earlier capture. If a capture was already active
 * the items join it; otherwise they pass the Forge drops hook, are spawned, and experience
 * follows.
 */
package com.brisarel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class TaperLoot {

    /**
     * Both are resolved once when the class loads; a null result just skips that step in every
     * generate call.
     */
    private static final Method DROP_EQUIPMENT = equipment();
    private static final Method CUSTOM_DROPS = custom();
    private TaperLoot() {
    }

    private static Method equipment() {
        try {
            return ObfuscationReflectionHelper.findMethod(LivingEntity.class, "m_5907_");
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Searches only LivingEntity's own declared instance void methods taking (DamageSource, int,
     * boolean); zero matches, two or more matches, or failing to make the match accessible all
     * give null.
     */
    private static Method custom() {
        Method found = null;
        for (Method m : LivingEntity.class.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers())
                    || m.getReturnType() != void.class
                    || !Arrays.equals(m.getParameterTypes(),
                    new Class[]{DamageSource.class, int.class, boolean.class})) continue;
            if (found != null) return null;
            found = m;
        }
        try {
            return found != null && found.trySetAccessible() ? found : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Errors thrown inside the called method and access errors are swallowed; other runtime
     * exceptions, such as a wrong argument, still propagate.
     */
    private static void invoke(Method method, LivingEntity target, Object... args) {
        if (method == null) return;
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException | IllegalAccessException ignored) {
        }
    }

    public static void generate(ServerLevel level, Player caster, LivingEntity target, DamageSource source) {
        if (level == null || target == null) return;
        // With game rule f_46135_ off, generate returns before any items or experience.
        if (!level.m_46469_().m_46207_(GameRules.f_46135_)) return;

        int looting;
        try {
            // A failing looting lookup counts as level 0.
            looting = ForgeHooks.getLootingLevel(target, caster, source);
        } catch (RuntimeException ignored) {
            looting = 0;
        }

        List<ItemEntity> drops = new ArrayList<>();
        // captureDrops swaps in the local list and returns the previous collection, which may be
        // null; the finally block puts it back even if a step below throws.
        Collection<ItemEntity> prior = target.captureDrops(drops);
        try {
            ResourceLocation table = target.m_5743_();
            if (table != null) {
                LootParams params = new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81455_, target)
                        .m_287286_(LootContextParams.f_81460_, target.m_20182_())
                        .m_287286_(LootContextParams.f_81457_, source)
                        .m_287289_(LootContextParams.f_81458_, caster)
                        .m_287289_(LootContextParams.f_81459_, caster)
                        .m_287289_(LootContextParams.f_81456_, caster)
                        .m_287289_(LootContextParams.f_81463_, caster == null ? null : caster.m_21205_())
                        .m_287239_(caster == null ? 0.0F : caster.m_36336_())
                        .m_287235_(LootContextParamSets.f_81415_);
                // Each produced stack goes through collect into drops rather than straight into
                // the world.
                level.m_7654_().m_278653_().m_278676_(table).m_287276_(
                        params, target.m_287233_(), stack -> collect(level, target, drops, stack));
            }
            // The boolean is true exactly when there is a caster.
            invoke(CUSTOM_DROPS, target, source, looting, caster != null);
            invoke(DROP_EQUIPMENT, target);
        } finally {
            target.captureDrops(prior);
        }

        // When an outer capture was already active, the items are handed to it; the Forge hook,
        // spawning and experience are all left to whoever owns that capture.
        if (prior != null) {
            prior.addAll(drops);
            return;
        }
        boolean canceled = false;
        try {
            // A true result cancels spawning; if the hook throws, canceled stays false and the
            // items still spawn.
            canceled = ForgeHooks.onLivingDrops(target, source, drops, looting, caster != null);
        } catch (RuntimeException ignored) {
        }
        if (!canceled) {
            // Walks over a copy and skips null entries and those where drop.m_213877_() or its
            // stack's m_41619_() is true; a failed add for one item doesn't stop the rest.
            for (ItemEntity drop : new ArrayList<>(drops)) {
                if (drop == null || drop.m_213877_() || drop.m_32055_().m_41619_()) continue;
                try {
                    level.m_7967_(drop);
                } catch (RuntimeException ignored) {
                }
            }
        }
        try {
            // The base is clamped at 0 and Forge may change it; an orb is spawned only for a
            // positive result, for example base 5 with no change gives one call with 5.
            if (!target.m_217046_()) {
                int base = Math.max(0, target.m_213860_());
                int xp = ForgeEventFactory.getExperienceDrop(target, caster, base);
                if (xp > 0) ExperienceOrb.m_147082_(level, target.m_20182_(), xp);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Drops each non-empty stack 0.25 above the target's y, for example at y 64.25 for a target at
     * 64, and calls m_32060_ on it before queuing.
     */
    private static void collect(ServerLevel level, LivingEntity target, Collection<ItemEntity> drops, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemEntity drop = new ItemEntity(level, target.m_20185_(), target.m_20186_() + 0.25, target.m_20189_(), stack);
        drop.m_32060_();
        drops.add(drop);
    }
}
