// Stand-in for Curios' curio inventory capability (not the real mod): an entity's slot types with their stacks, made from the slot data the entity is given.
package top.theillusivec4.curios.common.capability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class CurioInventory implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    /** slots: slot id -> number of slots, in order. */
    public CurioInventory(LivingEntity wearer, Map<String, Integer> slots) {
        this.wearer = wearer;
        // Every slot type is created with visibility fixed to true, so isVisible and the
        // SlotContexts built from it are never false in this stub, unlike Curios, where a slot
        // type can be configured as hidden.
        slots.forEach((id, size) -> curios.put(id, new CurioStacksHandler(wearer, id, size, true)));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }

    @Override
    public LivingEntity getWearer() { return wearer; }

    @Override
    public int getSlots() { return curios.values().stream().mapToInt(ICurioStacksHandler::getSlots).sum(); }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        ICurioStacksHandler handler = curios.get(identifier);
        if (handler != null && index >= 0 && index < handler.getSlots()) handler.getStacks().setStackInSlot(index, stack);
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> out = new ArrayList<>();
        curios.forEach((id, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack)) {
                    out.add(new SlotResult(new SlotContext(id, wearer, i, false, handler.isVisible()), stack));
                }
            }
        });
        return out;
    }
}
