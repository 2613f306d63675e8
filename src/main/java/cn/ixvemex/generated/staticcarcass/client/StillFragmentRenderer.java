/*
 * Renders the fragment item as a wire mesh centred in its unit cube through one shared instance.
 * The shape reloads from resources or loads lazily on first draw. Animation time is level game
 * time plus partial tick, or 0 with no level.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class StillFragmentRenderer extends BlockEntityWithoutLevelRenderer{
    private static StillFragmentRenderer instance; private WireformShape shape;
    private StillFragmentRenderer(){super(Minecraft.m_91087_().m_167982_(),Minecraft.m_91087_().m_167973_());}
    /**
     * Built on first call, after Minecraft's client is available.
     */
    public static StillFragmentRenderer instance(){if(instance==null)instance=new StillFragmentRenderer();return instance;}
    /**
     * Replaces the shape whenever resources reload.
     */
    public void m_6213_(ResourceManager resources){shape=WireformShape.load(resources);}
    @Override public void m_108829_(ItemStack stack,ItemDisplayContext context,PoseStack pose,MultiBufferSource buffers,int light,int overlay){
        var mc=Minecraft.m_91087_();if(shape==null)shape=WireformShape.load(mc.m_91098_());double time=mc.f_91073_==null?0:mc.f_91073_.m_46467_()+mc.m_91296_();
        // Shifts to the block centre so the mesh is drawn about the middle of the item.
        pose.m_85836_();pose.m_85837_(.5,.5,.5);
        FragmentWireMesh.render(buffers.m_6299_(NoiseRenderTypes.FRAGMENT_WIREFORM),pose,shape,time);
        pose.m_85849_();
    }
}
