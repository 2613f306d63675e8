/*
 * Defines the spear item as a survival and a creative variant, chosen by the constructor flag. The
 * flag sets the stack cap, throw pitch, cooldown, and whether a left-click thrusts. On non-player
 * targets, melee hits raise a counter kept in the stack's tag together with the level time of the
 * last hit, and stacksOf resets that counter once the gap exceeds STACK_WINDOW. Holding use
 * charges the throw, and releasing it spawns a TaperedSpearProjectile whose speed scales with how
 * long it was held. The creative left-click casts a ray from the eye and clears the nearest living
 * target, reusing TaperedSpearImpact.root for multipart entities.
 */
package com.brisarel;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ForgeMod;

/**
 * 锥形长矛的手持形态：按住右键蓄力、松开掷出；近战命中非玩家生物时叠层。
 * 创造版左键实体时，对视线 4.5 格内（被方块截断）最近的生物突刺。
 */
public class TaperedSpearItem extends SwordItem {
    /** 生存版叠层上限。 */
    public static final int SURVIVAL_STACKS = 9;
    /** 创造版叠层上限。 */
    public static final int CREATIVE_STACKS = 3;
    /** 两次命中之间超过这么久（刻）叠层清零。世界时间，不是 {@code System.currentTimeMillis}。 */
    public static final int STACK_WINDOW = 160;
    public static final int COOLDOWN = 1800;
    public static final float DETONATE_RATIO = 0.25f;

    /**
     * Keys in the stack's own tag: the current stack count and the level time of the last counted
     * hit.
     */
    private static final String TAG_STACKS = "EternityTaperStacks";
    private static final String TAG_TICK = "EternityTaperTick";

    /** 主手触及距离修饰符的固定 UUID。 */
    private static final UUID REACH_UUID = UUID.fromString("7f2b1c44-9a3e-4d21-8b57-6c1e0d9a2f13");

    /**
     * Set once per item instance, so each variant is its own item object.
     */
    private final boolean creative;

    /** 蓄满所需的刻数。 */
    public static final int FULL_CHARGE = 20;
    /** 长矛投射物的持久化数据标记。 */
    public static final String TAG_PROJECTILE = "EternityTaperSpearProjectile";
    /**
     * Marker key for the creative variant of a flagged projectile, read by TaperedSpearImpact next
     * to TAG_PROJECTILE.
     */
    public static final String TAG_PROJECTILE_CREATIVE = "EternityTaperSpearCreative";

    public TaperedSpearItem(boolean creative) {
        // Netherite tier with attack bonus 6 and speed modifier -2.6. Only the rarity differs
        // between the two variants.
        super(Tiers.NETHERITE, 6, -2.6f, new Item.Properties()
            .m_41486_()
            .m_41497_(creative ? Rarity.EPIC : Rarity.RARE));
        this.creative = creative;
    }

    public boolean creativeVersion() { return creative; }

    /**
     * 主手时在剑的属性之外额外加 1 格实体触及距离。
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // A fresh multimap is built on each call, so adding the reach entry leaves the parent's
        // returned map untouched.
        Multimap<Attribute, AttributeModifier> map = HashMultimap.create();
        map.putAll(super.m_7167_(slot));
        if (slot == EquipmentSlot.MAINHAND) {
            map.put(ForgeMod.ENTITY_REACH.get(),
                new AttributeModifier(REACH_UUID, "tapered_spear_reach", 1.0D, AttributeModifier.Operation.ADDITION));
        }
        return map;
    }

    @Override
    public boolean isDamageable(ItemStack stack) { return false; }

    private static int stacks(ItemStack stack) { return stack.m_41784_().m_128451_(TAG_STACKS); }

    private static void trim(ItemStack stack, Level level) {
        long last = stack.m_41784_().m_128454_(TAG_TICK);
        // A stored time of 0 means no hit has been recorded, so nothing is reset. Example: with a
        // last hit at 1000, a check at 1161 gives 161 > 160 and zeroes the count, while a check at
        // 1160 keeps it. The stored time is left as is and is overwritten by the next counted hit.
        if (last > 0 && level.m_46467_() - last > STACK_WINDOW) stack.m_41784_().m_128405_(TAG_STACKS, 0);
    }

    public static int stacksOf(ItemStack stack, Level level) {
        // Trimming first means callers never see a count left over from an expired window.
        trim(stack, level);
        return stacks(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The counter is never raised for player targets, but the parent's hit handling runs in
        // every case.
        if (!attacker.m_9236_().f_46443_ && !(target instanceof Player)) {
            int cap = creative ? CREATIVE_STACKS : SURVIVAL_STACKS;
            // Example: a survival spear at 9 stays at 9, and a creative spear at 2 goes to 3 and
            // then stays there.
            int next = Math.min(cap, stacksOf(stack, attacker.m_9236_()) + 1);
            stack.m_41784_().m_128405_(TAG_STACKS, next);
            stack.m_41784_().m_128356_(TAG_TICK, attacker.m_9236_().m_46467_());
        }
        return super.m_7579_(stack, target, attacker);
    }

    // ---------- 持用 ----------

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Use starts without consuming anything, and the throw happens on release, based on how
        // long use was held.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * The use duration is very long, so releasing the button ends the charge rather than the
     * duration running out. m_5551_ subtracts the remaining count from this same value.
     */
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(SpearHaloRenderer.extensions());
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Example: releasing with 71990 remaining gives 10 ticks held.
        int ticks = m_8105_(stack) - remaining;
        // A release under 6 ticks throws nothing and sets no cooldown.
        if (level.f_46443_ || !(user instanceof Player player) || ticks < 6) return;
        TaperedSpearProjectile projectile = TaperedSpearProjectile.launch(level, player, creative);
        // 蓄力 20 刻以内按比例提高初速：从一半到全速。
        double charge = 0.5 + 0.5 * Math.min(ticks, 20) / 20.0;
        projectile.m_20256_(projectile.m_20184_().m_82490_(charge));
        level.m_7967_(projectile);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F,
            creative ? 1.5F : 1.2F);
        // The cooldown is 6 ticks for the creative spear and 20 for the survival spear.
        player.m_36335_().m_41524_(this, creative ? 6 : 20);
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (creative && !player.m_9236_().m_5776_()) thrust(player);
        // Returns true for both variants; only the creative one thrusts.
        return true;
    }

    public boolean isCreativeVersion() { return creative; }

    /** 创造长矛的突刺：沿视线 4.5 格（被方块截断）找最近的活体目标，非玩家则清除。 */
    static void thrust(Player player) {
        // Gives up unless the player passes the state checks, and then unless the main-hand item
        // is itself a creative spear.
        if (player.m_9236_().f_46443_ || !player.m_6084_() || player.m_5833_() || player.m_6117_()) return;
        if (!(player.m_21205_().m_41720_() instanceof TaperedSpearItem spear) || !spear.creative) return;

        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(4.5D));
        BlockHitResult block = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, player));
        // End is moved to the block hit point, or stays at the full 4.5 reach when nothing is hit.
        // This keeps entities behind a wall out of the search box.
        end = block.m_82450_();

        LivingEntity nearest = null;
        double best = Double.POSITIVE_INFINITY;
        // The box spans from eye to end and is inflated by 0.01, so a ray along one axis still has
        // some thickness.
        for (Entity candidate : level.m_6249_(player, new AABB(eye, end).m_82400_(0.01D),
            entity -> entity.m_6087_())) {
            LivingEntity living = TaperedSpearImpact.root(candidate);
            if (living == null || living == player || !living.m_6084_() || living.m_5833_()) continue;
            AABB box = candidate.m_20191_();
            // An eye inside the box counts as distance zero. Otherwise the ray's entry point on
            // the candidate's own box is used, so for multipart entities the nearest part sets the
            // distance while root supplies the entity.
            Vec3 hit = box.m_82390_(eye) ? eye : box.m_82371_(eye, end).orElse(null);
            // Distances are squared. On a tie the earlier candidate is kept, because the
            // comparison is >=.
            if (hit == null || eye.m_82557_(hit) >= best) continue;
            best = eye.m_82557_(hit);
            nearest = living;
        }

        // 玩家不受突刺影响。
        if (nearest != null && !(nearest instanceof Player)) TaperClear.clear(nearest, player);
    }

    // ---------- 文本 ----------

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds a variant-specific description line and a colored variant line before the parent's
        // tooltip lines.
        tooltip.add(Component.m_237115_(creative ? "item.eternity.tapered_spear_creative.desc"
            : "item.eternity.tapered_spear.desc").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(creative ? "tooltip.eternity.tapered_spear.creative"
            : "tooltip.eternity.tapered_spear").m_130940_(creative ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
