// Stand-in for Minecraft's LerpingBossEvent (not the real game): the client's copy of a boss bar, whose shown progress eases toward the target over 100 ms.
package net.minecraft.client.gui.components;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

import java.util.UUID;

public class LerpingBossEvent extends BossEvent {
    private static final long LERP_MILLISECONDS = 100L;
    protected float f_93696_; // targetPercent
    protected long f_93697_; // setTime

    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.f_93696_ = progress;
        this.f_146638_ = progress;
        this.f_93697_ = Util.m_137550_();
    }

    @Override
    public void m_142711_(float progress) { // setProgress: start easing from the shown value
        this.f_146638_ = m_142717_();
        this.f_93696_ = progress;
        this.f_93697_ = Util.m_137550_();
    }

    @Override
    public float m_142717_() { // getProgress
        float t = Mth.m_14036_((float) (Util.m_137550_() - f_93697_) / LERP_MILLISECONDS, 0.0F, 1.0F);
        return Mth.m_14179_(t, f_146638_, f_93696_);
    }
}
