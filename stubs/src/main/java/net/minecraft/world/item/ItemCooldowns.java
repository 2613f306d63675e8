// Stand-in for Minecraft's ItemCooldowns (not the real game): per-item use cooldowns of a player, counted down by its ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start tick, end tick}
    private int tickCount;

    /** isOnCooldown */
    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** getCooldownPercent: the share of the cooldown still to run, 0 when none. */
    public float m_41521_(Item item, float partialTick) {
        int[] cooldown = cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = (float) (cooldown[1] - cooldown[0]);
        float left = (float) cooldown[1] - ((float) tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** tick: cooldowns that ran out end. */
    public void m_41518_() {
        tickCount++;
        Iterator<int[]> it = cooldowns.values().iterator();
        while (it.hasNext()) {
            if (it.next()[1] <= tickCount) {
                it.remove();
            }
        }
    }

    /** addCooldown: the item cannot be used for that many ticks from now. */
    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) {
            cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
        } else {
            cooldowns.remove(item);
        }
    }

}
