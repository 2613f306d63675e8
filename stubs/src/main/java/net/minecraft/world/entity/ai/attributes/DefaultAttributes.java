// Stand-in for Minecraft's DefaultAttributes (not the real game): each living entity type's attribute supplier, the game's own and those mods gave through Forge.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

import java.util.Map;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS =
            Map.of(EntityType.f_20532_, Player.m_36340_().m_22265_());

    /** getSupplier: the game's supplier for the type, else the one a mod gave (Forge), else null. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = ForgeHooks.getAttributesView().get(type);
        return supplier != null ? supplier : SUPPLIERS.get(type);
    }
}
