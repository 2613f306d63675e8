package com.brisarel.agent;

import com.brisarel.SeaOfLawsGuard;
import com.brisarel.TrueQuetzalSuppression;
import com.brisarel.gate.EternityPosGuard;

/**
 * What the rewritten game methods call for the mod's hooks in SeaOfLawsGuard,
 * TrueQuetzalSuppression and gate.EternityPosGuard. Each call is shielded: a hook that throws, or a hook reached again from
 * inside a hook on the same thread, leaves the game's own value or action unchanged.
 */
public final class EternityHooks {

    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private EternityHooks() {}

    private static boolean enter() {
        int[] d = DEPTH.get();
        if (d[0] > 0) {
            return false;
        }
        d[0]++;
        return true;
    }

    private static void exit() {
        DEPTH.get()[0]--;
    }

    /** LivingEntity.getMaxHealth return value. */
    public static float filterMaxHealth(Object entity, float value) {
        if (!enter()) return value;
        try {
            return SeaOfLawsGuard.filterMaxHealth(entity, value);
        } catch (Throwable t) {
            return value;
        } finally {
            exit();
        }
    }

    /** LivingEntity.setHealth argument. */
    public static float filterSetHealth(Object entity, float value) {
        if (!enter()) return value;
        try {
            return SeaOfLawsGuard.filterSetHealth(entity, value);
        } catch (Throwable t) {
            return value;
        } finally {
            exit();
        }
    }

    /** LivingEntity.addEffect / forceAddEffect: true drops the effect. */
    public static boolean rejectEffect(Object entity, Object effect) {
        if (!enter()) return false;
        try {
            return SeaOfLawsGuard.rejectEffect(entity, effect);
        } catch (Throwable t) {
            return false;
        } finally {
            exit();
        }
    }

    /** AttributeInstance.addPermanentModifier / addTransientModifier: true drops the modifier. */
    public static boolean rejectModifier(Object instance, Object modifier) {
        if (!enter()) return false;
        try {
            return SeaOfLawsGuard.rejectModifier(instance, modifier);
        } catch (Throwable t) {
            return false;
        } finally {
            exit();
        }
    }

    /** LivingEntity.getAttribute return value. */
    public static Object bindAttribute(Object entity, Object instance) {
        if (!enter()) return instance;
        try {
            SeaOfLawsGuard.bindAttribute(entity, instance);
        } catch (Throwable ignored) {
        } finally {
            exit();
        }
        return instance;
    }

    /** LivingEntity.getAttributes return value. */
    public static Object bindAttributeMap(Object entity, Object map) {
        if (!enter()) return map;
        try {
            SeaOfLawsGuard.bindAttributeMap(entity, map);
        } catch (Throwable ignored) {
        } finally {
            exit();
        }
        return map;
    }

    /** AttributeMap.getInstance return value. */
    public static Object bindMappedAttribute(Object map, Object instance) {
        if (!enter()) return instance;
        try {
            SeaOfLawsGuard.bindMappedAttribute(map, instance);
        } catch (Throwable ignored) {
        } finally {
            exit();
        }
        return instance;
    }

    /** End of each LivingEntity constructor. */
    public static void bindLivingAttributes(Object entity) {
        if (!enter()) return;
        try {
            SeaOfLawsGuard.bindLivingAttributes(entity);
        } catch (Throwable ignored) {
        } finally {
            exit();
        }
    }

    /** Head of AttributeMap.getValue / getBaseValue. */
    public static void bindRequestedAttribute(Object map, Object attribute) {
        if (!enter()) return;
        try {
            SeaOfLawsGuard.bindRequestedAttribute(map, attribute);
        } catch (Throwable ignored) {
        } finally {
            exit();
        }
    }

    /** AttributeInstance.setBaseValue argument. */
    public static double filterBase(Object instance, double value) {
        if (!enter()) return value;
        try {
            return SeaOfLawsGuard.filterBase(instance, value);
        } catch (Throwable t) {
            return value;
        } finally {
            exit();
        }
    }

    /**
     * AttributeInstance.getValue return value. A protected instance gets SeaOfLawsGuard's filter
     * (which ends in TrueQuetzalSuppression.attributeValue itself); any other instance gets
     * TrueQuetzalSuppression.attributeValue directly.
     */
    public static double filterAttribute(Object instance, double value) {
        if (!enter()) return value;
        try {
            if (SeaOfLawsGuard.protectsAttribute(instance)) {
                return SeaOfLawsGuard.filterAttribute(instance, value);
            }
            return TrueQuetzalSuppression.attributeValue(instance, value);
        } catch (Throwable t) {
            return value;
        } finally {
            exit();
        }
    }

    /** Entity.setPos(x, y, z): true drops the position write. */
    public static boolean blockPosition(Object entity, double x, double y, double z) {
        if (!enter()) return false;
        try {
            return EternityPosGuard.block(entity, x, y, z);
        } catch (Throwable t) {
            return false;
        } finally {
            exit();
        }
    }

    /** EnchantmentHelper.getEnchantments(ItemStack) return value. */
    public static Object enchantmentMap(Object stack, Object map) {
        if (!enter()) return map;
        try {
            Object out = TrueQuetzalSuppression.enchantmentMap(stack, map);
            return out instanceof java.util.Map<?, ?> ? out : map;
        } catch (Throwable t) {
            return map;
        } finally {
            exit();
        }
    }

    /** EnchantmentHelper.getItemEnchantmentLevel(Enchantment, ItemStack) return value. */
    public static int enchantmentLevel(Object enchantment, Object stack, int level) {
        if (!enter()) return level;
        try {
            return TrueQuetzalSuppression.enchantmentLevel(enchantment, stack, level);
        } catch (Throwable t) {
            return level;
        } finally {
            exit();
        }
    }
}
