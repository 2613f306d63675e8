package com.brisarel;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A described item worn in a Curios slot. Equipment affixes may roll on it like on weapons and
 * armor (EquipAffixes).
 */
public class DescribedCurioItem extends DescribedItem implements ICurioItem {

    public DescribedCurioItem(Item.Properties properties, String descKey) {
        super(properties, descKey);
    }
}
