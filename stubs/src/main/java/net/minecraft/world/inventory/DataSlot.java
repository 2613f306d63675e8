// Stand-in for Minecraft's DataSlot (not the real game): one int a menu keeps in step with its screen.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    public abstract int m_6501_(); // get

    public abstract void m_6422_(int value); // set

    /** standalone: a slot that holds its own value. */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() { return value; }

            @Override
            public void m_6422_(int value) { this.value = value; }
        };
    }

    /** checkAndClearUpdateFlag: true when the value changed since the last check. */
    public boolean m_39409_() {
        int value = m_6501_();
        boolean changed = value != prevValue;
        prevValue = value;
        return changed;
    }
}
