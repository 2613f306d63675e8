/*
 * Declares the mod's two blocks and the altar's block entity type through deferred registers, and
 * implements the inscription table block, whose use gives the player a menu tied to the level and
 * position that were clicked. Each RegistryObject is filled only when its registry event fires, so
 * get() on these fields works only after that point.
 */
package com.brisarel;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's blocks and block entity types. BLOCKS and BLOCK_ENTITIES must be attached to the mod
 * event bus before any field is read.
 */
public final class ModBlocks {

    /**
     * Both registers use the "eternity" namespace, so each name passed to register below becomes
     * an id such as eternity:convergence_altar.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "eternity");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "eternity");

    /**
     * The supplier runs only when the block registry event fires, so a new ConvergenceAltarBlock
     * is built then and not at class load.
     */
    public static final RegistryObject<Block> CONVERGENCE_ALTAR = BLOCKS.register("convergence_altar",
            () -> new ConvergenceAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(50.0F, 1200.0F).m_60918_(SoundType.f_56742_).m_60955_()));

    public static final RegistryObject<Block> SCAR_INSCRIPTION_TABLE = BLOCKS.register("scar_inscription_table",
            () -> new ScarInscriptionTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(5.0F, 1200.0F).m_60918_(SoundType.f_56742_)));

    /**
     * CONVERGENCE_ALTAR.get() stays inside the supplier because it can only be called once blocks
     * are registered, and Forge fires the block event before the block entity event. Moving it out
     * to the field initialiser would call get() on an empty object. The type accepts only that one
     * block.
     */
    public static final RegistryObject<BlockEntityType<ConvergenceAltarBlockEntity>> CONVERGENCE_ALTAR_BE =
            BLOCK_ENTITIES.register("convergence_altar", () -> BlockEntityType.Builder
                    .m_155273_(ConvergenceAltarBlockEntity::new, CONVERGENCE_ALTAR.get()).m_58966_(null));

    private ModBlocks() {}

    /** The scar inscription table: using it opens the inscription menu bound to this block. */
    public static class ScarInscriptionTableBlock extends Block {

        /**
         * The properties come from the registration supplier in ModBlocks, which sets the table's
         * strength and sound.
         */
        public ScarInscriptionTableBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
            // On the client side it returns success without opening anything. The menu is built
            // only on the server, and the server then sends it to the client.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // The ContainerLevelAccess built from level and pos tells the server-side menu which
            // table it belongs to. The client builds its own copy through the TABLE menu type in
            // ModInscriptionMenus, without that access.
            player.m_5893_(new SimpleMenuProvider(
                    (id, inventory, p) -> new ScarInscriptionMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                    Component.m_237115_("container.eternity.scar_inscription_table")));
            return InteractionResult.CONSUME;
        }
    }
}
