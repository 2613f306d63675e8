// Stand-in for Minecraft's BossEvent (not the real game): a boss bar's id, name, progress, colour, overlay and darkening.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import java.util.UUID;

public abstract class BossEvent {
    private final UUID id;
    protected Component f_18840_; // name
    protected float f_146638_; // progress
    protected BossBarColor f_18842_; // color
    protected BossBarOverlay f_18843_; // overlay
    protected boolean f_18844_; // darkenScreen

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.f_18840_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
        this.f_146638_ = 1.0F;
    }

    public UUID m_18860_() { return id; } // getId

    public Component m_18861_() { return f_18840_; } // getName

    public void m_6456_(Component name) { f_18840_ = name; } // setName

    public float m_142717_() { return f_146638_; } // getProgress

    public void m_142711_(float progress) { f_146638_ = progress; } // setProgress

    public BossBarColor m_18862_() { return f_18842_; } // getColor

    public void m_6451_(BossBarColor color) { f_18842_ = color; } // setColor

    public BossEvent m_7003_(boolean darken) { // setDarkenScreen
        f_18844_ = darken;
        return this;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
