// Stand-in for Minecraft's ExperienceOrb (not the real game): an orb holding an amount of experience; award splits an amount into vanilla-sized orbs.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    @Override
    protected void m_8097_() { } // defineSynchedData

    public int m_20801_() { return value; } // getValue

    /** award: spawns orbs at the position whose values add up to the amount. */
    public static void m_147082_(ServerLevel level, Vec3 position, int amount) {
        while (amount > 0) {
            int orb = m_20782_(amount);
            amount -= orb;
            level.m_7967_(new ExperienceOrb(level, position.f_82479_, position.f_82480_, position.f_82481_, orb));
        }
    }

    /** getExperienceValue: the largest standard orb size not above the amount. */
    public static int m_20782_(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) {
            if (amount >= size) return size;
        }
        return 1;
    }

    /** tick: the orb disappears after 5 minutes. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && ++age >= LIFETIME) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
    }
}
