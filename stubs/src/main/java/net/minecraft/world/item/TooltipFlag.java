// Stand-in for Minecraft's TooltipFlag (not the real game): whether tooltips are advanced (F3+H) and whether the viewer is in creative.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default f_256752_ = new Default(false, false); // NORMAL
    Default f_256730_ = new Default(true, false); // ADVANCED

    boolean m_7050_(); // isAdvanced

    boolean m_257552_(); // isCreative

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean m_7050_() { return advanced; }

        @Override
        public boolean m_257552_() { return creative; }
    }
}
