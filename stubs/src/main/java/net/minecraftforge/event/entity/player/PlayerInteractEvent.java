// Stand-in for Forge's PlayerInteractEvent (not the real Forge): a player's right click with an item, on a block or on an entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Forge derives this from PlayerEvent (getEntity() typed Player). The mod tests
 * {@code event.getEntity() instanceof Player p}, which Java 17 refuses on a Player-typed expression, so here
 * it derives from LivingEvent: getEntity() is typed LivingEntity and is always the interacting player.
 */
public class PlayerInteractEvent extends LivingEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    /** The stack in the interacting hand, read now. */
    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }

    /** Right click with the item in the air; cancel to not use the item. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand); }
    }

    /** Right click on a block; cancel to do nothing, or DENY the block's or the item's use alone. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;
        private final BlockHitResult hitVec;
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand);
            this.pos = pos;
            this.hitVec = hitVec;
        }

        public BlockPos getPos() { return pos; }

        public BlockHitResult getHitVec() { return hitVec; }

        public Result getUseBlock() { return useBlock; }

        public Result getUseItem() { return useItem; }

        public void setUseItem(Result useItem) { this.useItem = useItem; }
    }

    /** Right click on an entity; cancel to not interact. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
