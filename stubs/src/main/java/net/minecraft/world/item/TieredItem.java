// Stand-in for Minecraft's TieredItem (not the real game): an item made of a tier, durable for the tier's uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    @Override
    public int m_6473_() { return tier.m_6601_(); } // getEnchantmentValue
}
