/*
 * Draws a client-side HUD panel for the local player's Dissonance effect, taking the stack count
 * from the effect amplifier plus one. It paints background art, then a panel with an icon, three
 * translated lines (stack count, damage bonus percent, decay seconds) and a row of ten pips. The
 * panel is scaled down when the screen is too narrow, and the pose change is undone in a finally
 * block.
 */
package cn.ixvemex.generated.mod4a201094;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LawEaterDissonanceOverlay {
	private static final ResourceLocation ICON = new ResourceLocation("eternity", "textures/mob_effect/dissonance.png");
	@SubscribeEvent
	public static void render(RenderGuiEvent.Post event) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null || !mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_() || mc.f_91074_.m_7500_() || mc.f_91066_.f_92062_) return;
		MobEffectInstance effect = mc.f_91074_.m_21124_(GeneratedMod.DISSONANCE.get());
		if (effect == null) return;
		// Amplifier 2 gives 3 stacks, clamped by the shared rules.
		int stacks = LawEaterDissonanceRules.clampStacks(effect.m_19564_() + 1);
		GuiGraphics gg = event.getGuiGraphics();
		// progress cycles through 1200 game ticks; the partial tick is added only when
		// mc.m_91104_() is false, so the animation holds still otherwise.
		float progress = mc.f_91073_.m_46467_() % 1200L + (mc.m_91104_() ? 0F : event.getPartialTick());
		// Background art is drawn in one managed batch.
		gg.m_286007_(() -> LawEaterDissonanceArt.render(gg::m_280509_, gg.m_280182_(), gg.m_280206_(), stacks, progress));
		// Fixed stack ceiling used both for the displayed maximum and the pip count.
		int max = 10;
		Component count = Component.m_237110_("hud.eternity.dissonance_stacks", stacks, max);
		// Percent bonus: 3 stacks at 0.05 per stack gives 15.
		int amp = (int)Math.round(stacks * ModConfig.DISSONANCE_PER_STACK.get() * 100D);
		Component bonus = Component.m_237110_("hud.eternity.dissonance_bonus", amp);
		Component decay = Component.m_237110_("hud.eternity.dissonance_decay", ModConfig.DISSONANCE_SECONDS.get());
		// At least 126 wide; wider text grows the panel by 36 to leave room for the icon column
		// and margin.
		int panelWidth = Math.max(126, Math.max(mc.f_91062_.m_92852_(count), Math.max(mc.f_91062_.m_92852_(bonus), mc.f_91062_.m_92852_(decay))) + 36);
		// Never enlarges; a 116-wide screen gives (116-16)/126, about 0.79. Math.max(1, ...) keeps
		// the scale positive on tiny screens.
		float panelScale = Math.min(1F, Math.max(1, gg.m_280182_() - 16) / (float)panelWidth);
		// Sits 89 above the bottom edge but never higher on screen than y 32.
		int top = Math.max(32, gg.m_280206_() - 89);
		gg.m_280168_().m_85836_();
		try {
			gg.m_280168_().m_252880_(8, top, 0);
			gg.m_280168_().m_85841_(panelScale, panelScale, 1F);
			gg.m_280509_(0, 0, panelWidth, 39, 0xB012101E);
			gg.m_280509_(0, 0, 2, 39, 0xCEAD87E9);
			gg.m_280509_(2, 38, panelWidth, 39, 0x6D9672CB);
			gg.m_280163_(ICON, 7, 8, 0, 0, 16, 16, 16, 16);
			gg.m_280430_(mc.f_91062_, count, 29, 4, 0xFFE0C9FF);
			gg.m_280430_(mc.f_91062_, bonus, 29, 15, 0xFFF2DFC4);
			gg.m_280430_(mc.f_91062_, decay, 29, 26, 0xFFB4B5C6);
			// One pip per possible stack, filled up to the current count.
			int pipW = Math.max(3, (panelWidth - 31 - 3) / max - 1);
			for (int i = 0; i < max; i++) {
				int x = 29 + i * (pipW + 1);
				gg.m_280509_(x, 36, x + pipW, 38, i < stacks ? 0xDDCBB0FF : 0x55413758);
			}
		} finally {
			gg.m_280168_().m_85849_();
		}
	}
	private LawEaterDissonanceOverlay() {}
}
