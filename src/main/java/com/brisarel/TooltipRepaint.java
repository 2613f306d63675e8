package com.brisarel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deferred tooltip repaint.
 * <p>Custom tooltips are drawn from {@code RenderTooltipEvent.Pre}, which runs before the rest of the
 * screen has finished rendering. Each such tooltip also hands a painter to {@link #remember}; the next
 * {@link ScreenEvent.Render.Post} takes that painter, clears it and runs it once more, so the tooltip
 * lands on top of whatever was drawn after it.
 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TooltipRepaint {
	@FunctionalInterface
	public interface Painter {
		void paint(GuiGraphics graphics);
	}

	/**
	 * There is a single slot: the last painter registered before a Post wins, and earlier ones are
	 * dropped.
	 */
	private static volatile Painter pending;
	private static volatile int repaints;

	private TooltipRepaint() {
	}

	/** Registers {@code painter} for the next repaint; a null painter is ignored. */
	public static void remember(Painter painter) {
		if (painter != null)
			pending = painter;
	}

	public static int repaintCount() {
		return repaints;
	}

	@SubscribeEvent
	public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
		Painter painter = pending;
		// The slot is cleared before painting, so a painter that throws is not retried on later
		// frames.
		pending = null;
		if (painter == null)
			return;
		GuiGraphics graphics = event.getGuiGraphics();
		// If there are no graphics, the painter is already cleared and is dropped.
		if (graphics == null)
			return;
		// A failure is swallowed and not counted. repaints only counts painters that finished.
		try {
			painter.paint(graphics);
			repaints++;
		} catch (Throwable ignored) {
		}
	}
}
