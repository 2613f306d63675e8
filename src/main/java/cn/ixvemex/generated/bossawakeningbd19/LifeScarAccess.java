/*
 * Exposes scar operations (of, add, clear, restore), and each one first runs init to choose
 * between cached reflective handles and the local path. The local path keeps the scar in two
 * places: an attribute modifier that setLocal replaces whole, and a number in persistent data.
 * restore rebuilds the modifier from that saved number when the two disagree. The handles live in
 * unsynchronized static fields that are filled on the first call.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Keeps a scar as a negative ADDITION modifier with a fixed UUID and mirrors the amount in
 * persistent NBT. When com.brisarel.LifeScar can be reached, every call goes to it instead.
 */
public final class LifeScarAccess {
    /**
     * A fixed UUID lets setLocal remove and re-add the same modifier and lets of find it. With a
     * different UUID, modifiers already on entities would no longer be found or removed.
     */
    private static final UUID ID = UUID.fromString("7c4a1e05-3b82-4d69-9f17-2a6e8d5b0c34");
    private static final String TAG = "EternityLifeScar";
    private static Method externalAdd;
    private static Method externalOf;
    private static Method externalClear;
    private static boolean initialized;

    private LifeScarAccess() {
    }

    /**
     * The initialized flag is set before the lookup, so a failed lookup throws only on the first
     * call. Later calls return early with null handles and use the local path. When "eternity" is
     * not loaded, the handles also stay null.
     */
    private static void init() {
        if (initialized) return;
        initialized = true;
        if (!ModList.get().isLoaded("eternity")) return;
        try {
            Class<?> api = Class.forName("com.brisarel.LifeScar");
            externalAdd = api.getMethod("add", LivingEntity.class, double.class, LivingEntity.class);
            externalOf = api.getMethod("of", LivingEntity.class);
            externalClear = api.getMethod("clear", LivingEntity.class);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("无法连接 eternity 的 LifeScar 接口", exception);
        }
    }

    private static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("命痕接口调用失败", exception);
        }
    }

    public static double of(LivingEntity entity) {
        init();
        // The external result is cast to Number, so a non-numeric return throws
        // ClassCastException.
        if (externalOf != null) return ((Number) invoke(externalOf, entity)).doubleValue();
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        AttributeModifier modifier = attribute == null ? null : attribute.m_22111_(ID);
        // The modifier stores the scar negated. Negating it back and flooring at 0 means a
        // non-negative modifier with this UUID reads as no scar.
        return modifier == null ? 0.0D : Math.max(0.0D, -modifier.m_22218_());
    }

    public static void add(LivingEntity entity, double amount, LivingEntity source) {
        init();
        if (externalAdd != null) {
            invoke(externalAdd, entity, amount, source);
            return;
        }
        // original adds the current scar back onto m_21233_. Example: m_21233_ 20 with scar 4
        // gives original 24. Adding 30 requests 34, which is capped at 24*0.9 = 21.6 and at 24-1 =
        // 23, so the scar becomes 21.6. A negative amount shrinks the scar, and a result of zero
        // or less clears it in setLocal.
        double original = entity.m_21233_() + of(entity);
        setLocal(entity, Math.min(Math.max(0.0D, original - 1.0D),
                Math.min(original * 0.9D, of(entity) + amount)));
    }

    public static void clear(LivingEntity entity) {
        init();
        if (externalClear != null) {
            invoke(externalClear, entity);
            return;
        }
        setLocal(entity, 0.0D);
    }

    /**
     * Players keep the value inside a "PlayerPersisted" subtag. setLocal puts the edited subtag
     * back under the same key, so the change is stored whether or not the lookup returned the
     * stored instance.
     */
    private static CompoundTag data(LivingEntity entity) {
        return entity instanceof Player
                ? entity.getPersistentData().m_128469_("PlayerPersisted")
                : entity.getPersistentData();
    }

    private static void setLocal(LivingEntity entity, double amount) {
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        if (attribute == null) return;
        // Any previous modifier is removed first, so at most one scar modifier exists, and an
        // amount of zero or less leaves none.
        attribute.m_22120_(ID);
        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(ID, "eternity:life_scar", -amount,
                    AttributeModifier.Operation.ADDITION));
        }
        CompoundTag data = data(entity);
        if (amount > 0.0D) data.m_128347_(TAG, amount);
        else data.m_128473_(TAG);
        if (entity instanceof Player) entity.getPersistentData().m_128365_("PlayerPersisted", data);
        // Lowering the cap can leave the value read by m_21223_ above m_21233_, so it is pulled
        // down to match.
        if (entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
    }

    public static void restore(LivingEntity entity) {
        init();
        // Skipped whenever the external API was found, since only the local path uses the saved
        // tag; the check looks at externalAdd alone.
        if (externalAdd != null) return;
        double saved = data(entity).m_128459_(TAG);
        // The 0.001 tolerance keeps floating point noise from rewriting the modifier. A saved
        // value of 0 against a live scar clears the scar.
        if (Math.abs(saved - of(entity)) > 0.001D) setLocal(entity, saved);
    }
}
