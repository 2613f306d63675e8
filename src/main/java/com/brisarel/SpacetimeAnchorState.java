package com.brisarel;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's Spacetime Anchor: the saved position (with the health it had then), the cooldown
 * after a pull-back, the grace window that follows it, and a pending manual pull-back. All of it
 * lives in the player's persistent data under {@link #KEY}.
 */
public final class SpacetimeAnchorState {

    public static final String KEY = "EternityAnchor";
    /** Grace after a pull-back: a lethal hit in it leaves 1 HP. */
    public static final int GRACE_TICKS = 60;
    /** Delay of a manual pull-back. */
    public static final int PENDING_TICKS = 20;

    private SpacetimeAnchorState() {}

    /** A saved position: dimension, coordinates, rotation and the health at that moment. */
    public record Anchor(ResourceLocation dimension, double x, double y, double z, float yRot, float xRot, float health) {
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dim", dimension.toString());
            tag.m_128347_("X", x);
            tag.m_128347_("Y", y);
            tag.m_128347_("Z", z);
            tag.m_128350_("YRot", yRot);
            tag.m_128350_("XRot", xRot);
            tag.m_128350_("Health", health);
            return tag;
        }

        static Anchor load(CompoundTag tag) {
            return new Anchor(new ResourceLocation(tag.m_128461_("Dim")), tag.m_128459_("X"), tag.m_128459_("Y"),
                    tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"), tag.m_128457_("Health"));
        }
    }

    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(KEY, 10)) persistent.m_128365_(KEY, new CompoundTag());
        return persistent.m_128469_(KEY);
    }

    private static long now(ServerPlayer player) {
        return player.m_9236_().m_46467_();
    }

    public static Anchor snapshot(ServerPlayer player) {
        return new Anchor(player.m_9236_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_(), player.m_21223_());
    }

    public static void setAnchor(ServerPlayer player, Anchor anchor) {
        data(player).m_128365_("Pos", anchor.save());
    }

    public static Anchor getAnchor(ServerPlayer player) {
        CompoundTag data = data(player);
        return data.m_128425_("Pos", 10) ? Anchor.load(data.m_128469_("Pos")) : null;
    }

    public static boolean isReady(ServerPlayer player) {
        return now(player) >= data(player).m_128454_("CooldownUntil");
    }

    public static boolean inGrace(ServerPlayer player) {
        return now(player) < data(player).m_128454_("GraceUntil");
    }

    public static void startCooldown(ServerPlayer player, int seconds) {
        CompoundTag data = data(player);
        data.m_128356_("CooldownUntil", now(player) + seconds * 20L);
        data.m_128356_("GraceUntil", now(player) + GRACE_TICKS);
    }

    /**
     * Pulls the player back to the anchor: into its dimension and position, with at least the
     * health the anchor recorded, fire and fall put out. False when there is no anchor or its
     * dimension is gone.
     */
    public static boolean rescue(ServerPlayer player) {
        Anchor anchor = getAnchor(player);
        if (anchor == null) return false;
        ServerLevel level = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, anchor.dimension()));
        if (level == null) return false;
        player.m_8999_(level, anchor.x(), anchor.y(), anchor.z(), anchor.yRot(), anchor.xRot());
        player.m_21153_(Math.max(player.m_21223_(), Math.min(player.m_21233_(), anchor.health())));
        player.m_20095_();
        player.f_19789_ = 0.0F;
        return true;
    }

    static void schedulePending(ServerPlayer player) {
        data(player).m_128356_("PendingAt", now(player) + PENDING_TICKS);
    }

    /** Finishes a manual pull-back once its delay has passed, and starts the cooldown. */
    public static void tickPending(ServerPlayer player) {
        CompoundTag data = data(player);
        if (!data.m_128441_("PendingAt") || now(player) < data.m_128454_("PendingAt")) return;
        data.m_128473_("PendingAt");
        if (rescue(player)) {
            startCooldown(player, EternityConfig.ANCHOR_COOLDOWN_SECONDS.get());
        }
    }

    /** Persistent data does not survive respawn by itself: the anchor state is carried over. */
    public static void copyOnClone(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag old = original.getPersistentData();
        if (old.m_128425_(KEY, 10)) {
            replacement.getPersistentData().m_128365_(KEY, old.m_128469_(KEY).m_6426_());
        }
    }
}
