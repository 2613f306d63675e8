package cn.ixvemex.generated.mod4a201094;

import com.brisarel.DescribedItem;

import net.minecraft.world.item.Item;

/**
 * An item with one lore line in its tooltip: the same thing as {@link DescribedItem}, under the
 * name this module uses.
 */
public class LoreItem extends DescribedItem {

    public LoreItem(Item.Properties properties, String loreKey) {
        super(properties, loreKey);
    }
}
