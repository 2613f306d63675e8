// Stand-in for Minecraft's EntityInLevelCallback (not the real game): how an entity tells its level's manager that it moved or was removed.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityInLevelCallback {
    EntityInLevelCallback f_156799_ = new EntityInLevelCallback() { // NULL
        @Override
        public void m_142044_() {
        }

        @Override
        public void m_142472_(Entity.RemovalReason reason) {
        }
    };

    void m_142044_(); // onMove

    void m_142472_(Entity.RemovalReason reason); // onRemove
}
