// Stand-in for Minecraft's CrossbowItem (not the real game): loads ammunition into the "ChargedProjectiles" tag while used and shoots it on the next use; the stand-in game has no arrow entity, so a shot only spends the load.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** isCharged: the "Charged" flag. */
    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }

    /** setCharged */
    public static void m_40884_(ItemStack stack, boolean charged) { stack.m_41784_().m_128379_("Charged", charged); }

    /** The loaded projectiles, read from "ChargedProjectiles". */
    private static List<ItemStack> chargedProjectiles(ItemStack crossbow) {
        List<ItemStack> out = new ArrayList<>();
        CompoundTag tag = crossbow.m_41783_();
        if (tag != null && tag.m_128425_("ChargedProjectiles", 9)) {
            ListTag list = tag.m_128437_("ChargedProjectiles", 10);
            for (int i = 0; i < list.size(); i++) out.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
        return out;
    }

    /** containsChargedProjectile: one of the loaded projectiles is the item. */
    public static boolean m_40871_(ItemStack crossbow, Item item) {
        return chargedProjectiles(crossbow).stream().anyMatch(s -> s.m_150930_(item));
    }

    /** getChargeDuration: 25 ticks (the stand-in game has no Quick Charge). */
    public static int m_40939_(ItemStack stack) { return 25; }

    /** performShooting: fires the loaded projectiles (the load is spent and the crossbow wears one point each), then empties it. */
    public static void m_40887_(Level level, LivingEntity shooter, InteractionHand hand, ItemStack crossbow, float velocity, float inaccuracy) {
        List<ItemStack> loaded = chargedProjectiles(crossbow);
        for (int i = 0; i < loaded.size() && !level.f_46443_; i++) {
            crossbow.m_41622_(1, shooter, e -> e.m_21190_(hand));
        }
        CompoundTag tag = crossbow.m_41783_();
        if (tag != null) tag.m_128473_("ChargedProjectiles");
        m_40884_(crossbow, false);
    }

    /** use: a charged crossbow shoots; an uncharged one starts loading when there is ammunition. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_40932_(stack)) {
            m_40887_(level, player, hand, stack, 3.15F, 1.0F);
            return InteractionResultHolder.m_19096_(stack);
        }
        if (!player.m_6298_(stack).m_41619_() || player.m_150110_().f_35937_) {
            if (!m_40932_(stack)) player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    /** releaseUsing: held long enough, one projectile is loaded and the crossbow is charged. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
        float power = (float) (m_8105_(stack) - remainingTicks) / m_40939_(stack);
        if (power < 1.0F || m_40932_(stack)) return;
        ItemStack ammo = user.m_6298_(stack);
        boolean creative = user instanceof Player player && player.m_150110_().f_35937_;
        if (ammo.m_41619_()) {
            if (!creative) return;
            ammo = new ItemStack(Items.f_42412_);
        }
        ItemStack one = ammo.m_255036_(1);
        if (!creative) ammo.m_41774_(1);
        ListTag list = new ListTag();
        list.add(one.m_41739_(new CompoundTag()));
        stack.m_41784_().m_128365_("ChargedProjectiles", list);
        m_40884_(stack, true);
    }

    @Override
    public int m_8105_(ItemStack stack) { return m_40939_(stack) + 3; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.CROSSBOW; } // getUseAnimation

    @Override
    public int m_6473_() { return 1; } // getEnchantmentValue
}
