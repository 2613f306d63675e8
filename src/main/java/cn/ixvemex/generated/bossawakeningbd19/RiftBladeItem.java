/*
 * One sword class serves two items: the melee rift blade and the ranged star blade, chosen by the
 * constructor flag. Use on the server costs durability, launches BladeEntity instances, sets a
 * cooldown and plays a sound. The ranged form sends the held stack out as the first blade and fans
 * out five blades when the player's m_6144_ is true. Hitting a target also calls
 * BladeEntity.impact at its bounding-box point.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class RiftBladeItem extends SwordItem {
    private final boolean ranged;

    public RiftBladeItem(boolean ranged) {
        // The ranged item passes 0 and -2.2 as the extra damage and speed, the melee item 6 and
        // -2.6. Both use NETHERITE and 2031 for m_41503_.
        super(Tiers.NETHERITE, ranged ? 0 : 6, ranged ? -2.2F : -2.6F,
                new Item.Properties().m_41503_(2031).m_41486_().m_41497_(Rarity.EPIC));
        this.ranged = ranged;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While on cooldown, the use passes without any effect.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        if (!level.f_46443_) {
            boolean split = ranged && player.m_6144_();
            // count is 5 only for a ranged split; melee and plain ranged use launch once.
            int count = ranged ? split ? 5 : 1 : 1;
            // Costs 5 durability on a split and 2 otherwise. If that empties the stack, it returns
            // before any launch or cooldown.
            stack.m_41622_(split ? 5 : 2, player, p -> p.m_21190_(hand));
            if (stack.m_41619_()) return InteractionResultHolder.m_19092_(stack, false);
            // Slot 40 stands for the off hand, otherwise the selected hotbar index is used. Only
            // the first ranged blade gets the slot; the rest get -1.
            int slot = hand == InteractionHand.OFF_HAND ? 40 : player.m_150109_().f_35977_;
            if (ranged) {
                // When f_35937_ is true, the first blade carries an empty stack and the held stack
                // is not shrunk; otherwise it carries a copy and the hand loses one. A failed
                // launch consumes nothing and sets no cooldown.
                ItemStack carried = player.m_150110_().f_35937_ ? ItemStack.f_41583_ : stack.m_41777_();
                // The mode is 2 for split, 1 for single ranged and 0 for melee. Each call gets its
                // index i and the total count.
                if (!BladeEntity.launch(player, split ? 2 : 1, 0, count, carried, slot, stack)) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                for (int i = 1; i < count; i++) {
                    BladeEntity.launch(player, 2, i, count, ItemStack.f_41583_, -1, stack);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    BladeEntity.launch(player, 0, i, count, ItemStack.f_41583_, -1, stack);
                }
            }
            // Cooldown is 90 for a split, 45 for a single ranged throw and 36 for melee.
            player.m_36335_().m_41524_(this, ranged ? split ? 90 : 45 : 36);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1F,
                    ranged ? 1.25F : 0.65F);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // impact runs only when f_46443_ is false, before the normal sword hit handling.
        if (!attacker.m_9236_().f_46443_) BladeEntity.impact(attacker, target.m_20191_().m_82399_());
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237115_(ranged ? "tooltip.eternity.star_blade" : "tooltip.eternity.rift_blade")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        if (ranged) {
            lines.add(Component.m_237115_("tooltip.eternity.star_blade.split")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
