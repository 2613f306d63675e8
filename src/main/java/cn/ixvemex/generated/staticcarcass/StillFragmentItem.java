/*
 * Declares a rare item that shows two dark gray description lines and is drawn through
 * StillFragmentRenderer on the client.
 */
package cn.ixvemex.generated.staticcarcass;

import cn.ixvemex.generated.staticcarcass.client.StillFragmentRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class StillFragmentItem extends Item {
    public StillFragmentItem() {
        super(new Properties().m_41497_(Rarity.RARE).m_41486_());
    }
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.eternity.still_fragment.desc").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("item.eternity.still_fragment.desc.2").m_130940_(ChatFormatting.DARK_GRAY));
    }
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Forge collects client extensions through initializeClient, and uses the renderer
        // returned here when the item's model asks for a custom renderer;
        // StillFragmentRenderer.instance() is called on each request.
        consumer.accept(new IClientItemExtensions() {
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return StillFragmentRenderer.instance();
            }
        });
    }
}
