// Stand-in for Minecraft's Registries (not the real game): the keys naming each registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * This stub names only these eight registry keys, unlike Minecraft's Registries, which holds a key
 * for every built-in and data-driven registry.
 */
public class Registries {
    public static final ResourceKey<Registry<Attribute>> f_256728_ = key("attribute"); // ATTRIBUTE
    public static final ResourceKey<Registry<StructurePieceType>> f_256786_ = key("worldgen/structure_piece"); // STRUCTURE_PIECE
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension"); // DIMENSION
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item"); // ITEM
    public static final ResourceKey<Registry<StructureType<?>>> f_256938_ = key("worldgen/structure_type"); // STRUCTURE_TYPE
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type"); // ENTITY_TYPE
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type"); // DAMAGE_TYPE
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab"); // CREATIVE_MODE_TAB

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation("minecraft", name)); }
}
