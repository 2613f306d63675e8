// Stand-in for Minecraft's UseOnContext (not the real game): who used which hand's item on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.level = player.m_9236_();
    }

    public BlockPos m_8083_() { return hitResult.m_82425_(); } // getClickedPos

    public Direction m_43719_() { return hitResult.m_82434_(); } // getClickedFace

    public Player m_43723_() { return player; } // getPlayer

    public InteractionHand m_43724_() { return hand; } // getHand

    public Level m_43725_() { return level; } // getLevel
}
