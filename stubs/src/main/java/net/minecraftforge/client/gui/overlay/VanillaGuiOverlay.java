// Stand-in for Forge's VanillaGuiOverlay (not the real Forge): the vanilla HUD overlays, each with its id (minecraft:<lower-case name>).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

import java.util.Locale;

public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL,
    AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE, POTION_ICONS, DEBUG_TEXT, FPS_GRAPH, RECORD_OVERLAY,
    TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private final NamedGuiOverlay overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)));

    public ResourceLocation id() { return overlay.id(); }

    public NamedGuiOverlay type() { return overlay; }
}
