// Stand-in for the Curios API's ICuriosItemHandler (not the real API): an entity's curio inventory, one stacks handler per slot type.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface ICuriosItemHandler {
    /** The slot types by id, in a stable order. */
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    LivingEntity getWearer();

    /** The number of slots over all slot types. */
    int getSlots();

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    default List<SlotResult> findCurios(Item item) { return findCurios(stack -> stack.m_150930_(item)); }

    default Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) { return findCurios(filter).stream().findFirst(); }

    default Optional<SlotResult> findFirstCurio(Item item) { return findFirstCurio(stack -> stack.m_150930_(item)); }
}
