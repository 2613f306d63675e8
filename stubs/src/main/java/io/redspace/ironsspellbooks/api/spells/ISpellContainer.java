// Stand-in for Iron's Spells' ISpellContainer (not the real API): the spells held by an item (a scroll holds one), kept in the stack's "ISB_Spells" tag.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public interface ISpellContainer {
    int getMaxSpellCount();

    /** The spells by slot: id and level. */
    List<SpellSlot> getActiveSpells();

    boolean addSpell(AbstractSpell spell, int level, boolean locked, ItemStack stack);

    /** Writes the container into the stack's "ISB_Spells" tag. */
    void save(ItemStack stack);

    /** A one-slot container holding the spell at the level, as on a scroll. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        ISpellContainer container = new Simple(1);
        container.addSpell(spell, level, true, stack);
        return container;
    }

    record SpellSlot(String spellId, int level, int index, boolean locked) {}

    /** A container with a fixed number of slots. */
    class Simple implements ISpellContainer {
        private final int maxSpells;
        private final List<SpellSlot> slots = new ArrayList<>();

        public Simple(int maxSpells) { this.maxSpells = maxSpells; }

        @Override
        public int getMaxSpellCount() { return maxSpells; }

        @Override
        public List<SpellSlot> getActiveSpells() { return List.copyOf(slots); }

        @Override
        public boolean addSpell(AbstractSpell spell, int level, boolean locked, ItemStack stack) {
            if (slots.size() >= maxSpells) return false;
            slots.add(new SpellSlot(spell.getSpellId(), level, slots.size(), locked));
            if (stack != null) save(stack);
            return true;
        }

        @Override
        public void save(ItemStack stack) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("maxSpells", maxSpells);
            ListTag data = new ListTag();
            for (SpellSlot slot : slots) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("id", slot.spellId());
                entry.m_128405_("level", slot.level());
                entry.m_128405_("index", slot.index());
                entry.m_128379_("locked", slot.locked());
                data.add(entry);
            }
            tag.m_128365_("data", data);
            stack.m_41784_().m_128365_("ISB_Spells", tag);
        }
    }
}
