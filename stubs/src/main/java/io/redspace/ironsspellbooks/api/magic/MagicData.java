// Stand-in for Iron's Spells' MagicData (not the real API): a living entity's mana.
package io.redspace.ironsspellbooks.api.magic;

import net.minecraft.world.entity.LivingEntity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private float mana;

    /** getPlayerMagicData: the entity's magic data, made (with no mana) on first use. */
    public static MagicData getPlayerMagicData(LivingEntity entity) { return DATA.computeIfAbsent(entity, e -> new MagicData()); }

    public float getMana() { return mana; }

    public void setMana(float mana) { this.mana = Math.max(0.0F, mana); }

    public void addMana(float amount) { setMana(mana + amount); }
}
