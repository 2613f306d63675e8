/*
 * Keeps one true-form Quetzal boss per level in the world despite outside removal, tracking it by
 * a static held reference and a per-level saved lease of its uuid and block x/z. While a boss is
 * held, each server tick calls recover, which compares the held entity with the level's uuid
 * lookup, a box search around it and a heartbeat. Depending on what it finds, it re-adds the boss
 * or, after repeated failures, rebuilds a copy from the boss's saved tag. summon, attach and
 * updateLease write the lease and clearLease drops it, and recover acts only while the lease names
 * the held boss's uuid.
 */
package cn.ixvemex.generated.mod4a201094;

import com.brisarel.TrueQuetzalWard;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TrueQuetzalSummoning {

    // 当前持有的真身 Boss。
    private static QuetzalEntity HOLD;
    /**
     * Consecutive failed recovery passes, shared by all failure branches of recover and held only
     * in memory; reset on success and just before each rebuild.
     */
    private static int returnFailures;
    /**
     * 5 * 8 = 40 failing passes; when driven by tick, that is about 40 consecutive failing server
     * ticks before a rebuild.
     */
    private static final int REBUILD_AFTER_FAILURES = 5 * 8;
    public static final net.minecraft.resources.ResourceLocation SEA =
            new net.minecraft.resources.ResourceLocation("eternity", "lost_sea");

    private TrueQuetzalSummoning() {
    }

    /* 持有 Boss 时，每个服务端 tick 在它所在的世界里尝试恢复。 */
    @SubscribeEvent
    public static void tick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (HOLD == null) {
            return;
        }
        if (HOLD.m_9236_() instanceof ServerLevel level) {
            recover(level);
        }
    }

    /*
     * 检查持有的 Boss 是否仍在 uuid 索引里、在区段里可见并且仍被 tick。
     * 不在册时重新加回世界；其余异常累计失败次数，达到上限后重建真身。
     */
    public static void recover(ServerLevel level) {
        QuetzalEntity boss = HOLD;
        // Returns for a null held boss, when f_46443_ is set, or when given a level other than the
        // boss's own.
        if (boss == null || level.f_46443_ || boss.m_9236_() != level) {
            return;
        }
        Lease lease = data(level);
        // A held boss whose uuid differs from the lease's is left alone, so a held reference
        // outliving its lease is never revived.
        if (lease.boss == null || !lease.boss.equals(boss.m_20148_())) {
            return;
        }
        // 所在区块未加载时不处理。
        if (!level.m_46749_(boss.m_20183_())) {
            return;
        }
        long now = level.m_46467_();
        // 最近 5 刻内有心跳才算仍在被 tick。
        boolean ticking = boss.wardHeartbeat > 0L && now - boss.wardHeartbeat <= 5L;
        net.minecraft.world.entity.Entity byId = level.m_8791_(boss.m_20148_());
        // Identity comparison, so a different entity registered under the same uuid counts as not
        // indexed.
        boolean indexed = byId == boss;
        boolean visible = sectionContains(level, boss);
        // 在册、区段可见且仍被 tick：一切正常。
        if (indexed && visible && ticking) {
            boss.wardRevive();
            returnFailures = 0;
            return;
        }
        // The stopped heartbeat is checked first, so it alone picks this branch even when the boss
        // is still indexed and visible.
        if (!ticking) {
            TrueQuetzalWard.report(boss, "外部清除",
                    "心跳停了 " + (now - boss.wardHeartbeat) + " 刻（没被 tick）⇒ 重建");
            if (++returnFailures < REBUILD_AFTER_FAILURES) {
                return;
            }
            returnFailures = 0;
            rebuild(level, boss);
            return;
        }
        // Reached only while ticking, so here the uuid lookup finds the boss but the box search
        // does not.
        if (indexed) {
            TrueQuetzalWard.report(boss, "外部清除", "半摘除（uuid 索引在、区段里没有它）");
            if (++returnFailures < REBUILD_AFTER_FAILURES) {
                return;
            }
            returnFailures = 0;
            rebuild(level, boss);
            return;
        }
        // Another entity owns the uuid; HOLD switches to it, or to null if it is not a
        // QuetzalEntity, without touching the failure count.
        if (byId != null) {
            // 同一 uuid 下登记的是另一具实体：改为持有它。
            HOLD = byId instanceof QuetzalEntity q ? q : null;
            return;
        }
        boss.wardRevive();
        // A false return from the add counts as failure only if the uuid lookup afterwards still
        // does not return this exact entity.
        if (!level.m_7967_(boss) && level.m_8791_(boss.m_20148_()) != boss) {
            // 加回失败：累计次数达到上限后重建。
            if (++returnFailures < REBUILD_AFTER_FAILURES) {
                return;
            }
            returnFailures = 0;
            TrueQuetzalWard.report(boss, "外部清除", "加回被拦 40 次 ⇒ 重建真身");
            rebuild(level, boss);
            return;
        }
        TrueQuetzalWard.report(boss, "外部清除", "已被摘出世界登记 ⇒ 重新加回");
        returnFailures = 0;
    }

    private static boolean sectionContains(ServerLevel level, QuetzalEntity boss) {
        // Builds a point box at the boss position, applies m_82400_(2.0), and matches only this
        // exact instance, so a lookalike nearby does not count.
        return !level.m_6443_(QuetzalEntity.class,
                new net.minecraft.world.phys.AABB(boss.m_20182_(), boss.m_20182_()).m_82400_(2.0),
                e -> e == boss).isEmpty();
    }

    /* 用旧实体的存档数据生成一具新实体，放到原位置并接管持有。 */
    private static void rebuild(ServerLevel level, QuetzalEntity old) {
        QuetzalEntity fresh;
        // Any throw here aborts silently; the caller has already reset returnFailures, so the next
        // rebuild waits another 40 failures.
        try {
            fresh = GeneratedMod.TRUE_QUETZAL.get().m_20615_(level);
        } catch (Throwable t) {
            return;
        }
        if (fresh == null) {
            return;
        }
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Save and load errors are swallowed, so the fresh entity is added with whatever state it
        // ended up with.
        try {
            old.m_20240_(tag);
        } catch (Throwable ignored) {
        }
        try {
            fresh.m_20258_(tag);
        } catch (Throwable ignored) {
        }
        // Set after loading the tag, so the old entity's current position and rotation win over
        // anything the load applied.
        fresh.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(),
                old.m_146908_(), old.m_146909_());
        // Only a successful add moves HOLD and the lease to the fresh uuid; otherwise the lease
        // still names the old boss.
        if (level.m_7967_(fresh)) {
            attach(fresh);
            TrueQuetzalWard.report(fresh, "外部清除", "重建完成（状态已继承，新 uuid）");
        }
    }

    /* 外核进度；eligible 也接受背包里的外核物品。 */
    private static final net.minecraft.resources.ResourceLocation CORE =
            new net.minecraft.resources.ResourceLocation("eternity", "outer/outer_law_core");

    public static boolean eligible(ServerPlayer player) {
        // Outside the SEA dimension nobody is eligible, whatever their progress or inventory.
        if (!player.m_9236_().m_46472_().m_135782_().equals(SEA)) return false;
        net.minecraft.advancements.Advancement a = player.f_8924_.m_129889_().m_136041_(CORE);
        if (a != null && player.m_8960_().m_135996_(a).m_8193_()) return true;
        // Checks each slot index below m_6643_ and returns true on the first stack of
        // OUTER_LAW_CORE.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (player.m_150109_().m_8020_(i).m_150930_(com.brisarel.ModItems.OUTER_LAW_CORE.get())) return true;
        return false;
    }

    /* 召唤真身并登记租赁；租赁里的真身仍存活时拒绝召唤。 */
    public static boolean summon(ServerPlayer player, net.minecraft.world.item.ItemStack sigil) {
        ServerLevel level = player.m_284548_();
        Lease lease = data(level);
        // 租赁里已有 Boss：先加载它所在的区块，确认它是否仍在。
        if (lease.boss != null) {
            // Shifting right by 4 turns block coordinates into chunk coordinates; x = -37 gives -3
            // because the shift floors, whereas -37 / 16 would give -2.
            level.m_6325_(lease.x >> 4, lease.z >> 4);
            // If the chunk is still not ready, summoning is refused with a loading message, so no
            // second boss spawns while the first one's state is unknown.
            if (!level.m_143319_(ChunkPos.m_45589_(lease.x >> 4, lease.z >> 4))) {
                player.m_5661_(Component.m_237110_("message.eternity.true_quetzal.loading", lease.x, lease.z), true);
                return false;
            }
            net.minecraft.world.entity.Entity existing = level.m_8791_(lease.boss);
            // Only a living QuetzalEntity under the lease uuid blocks summoning; a dead one or any
            // other entity lets the stale lease be cleared.
            if (existing instanceof QuetzalEntity boss && boss.m_6084_()) {
                player.m_5661_(Component.m_237110_("message.eternity.true_quetzal.present",
                        lease.x, lease.z), true);
                return false;
            }
            // 实体已不在：清掉过期的租赁。
            lease.boss = null;
            lease.m_77762_();
        }
        QuetzalEntity boss = GeneratedMod.TRUE_QUETZAL.get().m_20615_(level);
        if (boss == null) return false;
        // Spawns 2 blocks above the player with the player's yaw and zero pitch.
        boss.m_7678_(player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(), player.m_146908_(), 0.0F);
        boss.setSummoner(player.m_20148_());
        // A failed add records nothing and leaves the sigil and cooldown untouched.
        if (!level.m_7967_(boss)) return false;
        // 先登记租赁，再扣除凭证。
        HOLD = boss;
        lease.boss = boss.m_20148_();
        lease.x = boss.m_20183_().m_123341_();
        lease.z = boss.m_20183_().m_123343_();
        lease.m_77762_();
        player.m_5661_(Component.m_237115_("message.eternity.true_quetzal.omen"), false);
        // The sigil item gets a 100-tick cooldown, and one is consumed unless f_35937_ is set.
        player.m_36335_().m_41524_(sigil.m_41720_(), 100);
        if (!player.m_150110_().f_35937_) sigil.m_41774_(1);
        return true;
    }

    /* 清除该 Boss 的租赁和持有的引用。 */
    public static void clearLease(ServerLevel level, java.util.UUID boss) {
        Lease lease = data(level);
        // boss must be non-null; the held reference is cleared separately, even when the lease
        // named another uuid.
        if (boss.equals(lease.boss)) {
            lease.boss = null;
            lease.m_77762_();
        }
        if (HOLD != null && HOLD.m_20148_().equals(boss)) {
            HOLD = null;
        }
    }

    /* 持有该 Boss，并把租赁记到它和它当前的位置上。 */
    public static void attach(QuetzalEntity boss) {
        if (boss == null || !(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Overwrites any existing lease, unlike updateLease, which leaves another boss's lease
        // alone.
        HOLD = boss;
        Lease lease = data(level);
        lease.boss = boss.m_20148_();
        lease.x = boss.m_20183_().m_123341_();
        lease.z = boss.m_20183_().m_123343_();
        lease.m_77762_();
    }

    /* 仅真身：租赁为空或属于它时，位置变化就更新租赁。 */
    public static void updateLease(QuetzalEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level) || !boss.isTrueForm()) {
            return;
        }
        Lease lease = data(level);
        if (lease.boss != null && !boss.m_20148_().equals(lease.boss)) {
            return;
        }
        int x = boss.m_20183_().m_123341_();
        int z = boss.m_20183_().m_123343_();
        // Writes and marks dirty only when claiming an empty lease or when the block x or z
        // changes.
        if (lease.boss != null && x == lease.x && z == lease.z) {
            return;
        }
        lease.boss = boss.m_20148_();
        lease.x = x;
        lease.z = z;
        lease.m_77762_();
    }

    private static Lease data(ServerLevel level) {
        // Stored under eternity_true_quetzal in each level's own data storage, so every level
        // keeps a separate lease.
        return level.m_8895_().m_164861_(Lease::load, Lease::new, "eternity_true_quetzal");
    }

    /* 按世界保存的租赁：当前真身的 uuid 与所在坐标。 */
    public static final class Lease extends SavedData {
        java.util.UUID boss;
        int x;
        int z;

        static Lease load(net.minecraft.nbt.CompoundTag tag) {
            Lease lease = new Lease();
            // Without a Boss entry the uuid stays null, which the rest of the class treats as no
            // lease.
            if (tag.m_128403_("Boss")) {
                lease.boss = tag.m_128342_("Boss");
            }
            lease.x = tag.m_128451_("X");
            lease.z = tag.m_128451_("Z");
            return lease;
        }

        @Override
        public net.minecraft.nbt.CompoundTag m_7176_(net.minecraft.nbt.CompoundTag tag) {
            // A null uuid is left out so that load restores it as null; X and Z are written even
            // when no boss is leased.
            if (boss != null) {
                tag.m_128362_("Boss", boss);
            }
            tag.m_128405_("X", x);
            tag.m_128405_("Z", z);
            return tag;
        }
    }
}
