// Stand-in for Curios' CurioStacksHandler (not the real mod): one slot type of an entity's curio inventory.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final String identifier;
    private final boolean visible;
    private final DynamicStackHandler stacks;
    private final DynamicStackHandler cosmeticStacks;

    public CurioStacksHandler(LivingEntity wearer, String identifier, int size, boolean visible) {
        this.identifier = identifier;
        this.visible = visible;
        this.stacks = new DynamicStackHandler(size, index -> new SlotContext(identifier, wearer, index, false, visible));
        this.cosmeticStacks = new DynamicStackHandler(size, null);
    }

    @Override
    public String getIdentifier() { return identifier; }

    @Override
    public IDynamicStackHandler getStacks() { return stacks; }

    @Override
    public IDynamicStackHandler getCosmeticStacks() { return cosmeticStacks; }

    @Override
    public int getSlots() { return stacks.getSlots(); }

    @Override
    public boolean isVisible() { return visible; }
}
