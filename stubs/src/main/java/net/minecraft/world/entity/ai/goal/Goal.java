// Stand-in for Minecraft's Goal (not the real game): one AI behaviour with canUse/start/tick/stop and the controls it takes.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_(); // canUse

    public boolean m_8045_() { return m_8036_(); } // canContinueToUse

    public boolean m_6767_() { return true; } // isInterruptable

    public void m_8056_() { } // start

    public void m_8041_() { } // stop

    public void m_8037_() { } // tick

    public void m_7021_(EnumSet<Flag> flags) { // setFlags
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> m_7684_() { return flags; } // getFlags

    @Override
    public String toString() { return getClass().getSimpleName(); }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
