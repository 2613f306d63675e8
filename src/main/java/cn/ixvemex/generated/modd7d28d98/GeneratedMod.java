/*
 * Declares the mod id, the block and item registers, eleven stone blocks and one block item for
 * each. register(bus) binds these and the other registration classes to the mod event bus. Nine
 * blocks come from the stone helper, which copies a vanilla block's properties and then sets
 * strength, light and m_60999_. The first two blocks are written out by hand.
 */
package cn.ixvemex.generated.modd7d28d98;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GeneratedMod {
    /**
     * Namespace for both registers here and for the template ids built by BossSanctums.id.
     */
    public static final String MOD_ID = "eternity";
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    /**
     * Unlike the stone helper, this sets a sound type through m_60918_ and makes no m_60953_ or
     * m_60999_ call, so those properties stay as copied.
     */
    public static final RegistryObject<Block> LAWLESS_STONE = BLOCKS.register("lawless_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60913_(3.5F, 9.0F).m_60918_(SoundType.f_154677_)));
    /**
     * Same calls as the stone helper, with a constant light of 9.
     */
    public static final RegistryObject<Block> STARLIT_STONE = BLOCKS.register("starlit_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152490_).m_60913_(2.5F, 6.0F).m_60953_(state -> 9).m_60999_()));
    /**
     * Arguments are name, block to copy, hardness, resistance and light; a light of 0 is still set
     * explicitly over the copied value.
     */
    public static final RegistryObject<Block> ABYSSAL_SILTSTONE = stone("abyssal_siltstone", Blocks.f_50730_, 2.4F, 7.0F, 0);
    public static final RegistryObject<Block> TIDEWORN_BRICKS = stone("tideworn_bricks", Blocks.f_50735_, 2.8F, 8.0F, 0);
    public static final RegistryObject<Block> DROWNED_STARLIGHT = stone("drowned_starlight", Blocks.f_152490_, 2.2F, 6.0F, 7);
    public static final RegistryObject<Block> FRACTURED_LAWSTONE = stone("fractured_lawstone", Blocks.f_152550_, 3.5F, 9.0F, 0);
    public static final RegistryObject<Block> SEVERED_RING_BRICKS = stone("severed_ring_bricks", Blocks.f_50735_, 3.0F, 9.0F, 0);
    public static final RegistryObject<Block> ECHO_CRYSTAL = stone("echo_crystal", Blocks.f_152490_, 2.5F, 7.0F, 8);
    public static final RegistryObject<Block> STARDUST_CRUST = stone("stardust_crust", Blocks.f_152497_, 1.8F, 5.0F, 0);
    public static final RegistryObject<Block> CINDERSTONE_BRICKS = stone("cinderstone_bricks", Blocks.f_152589_, 3.8F, 10.0F, 0);
    public static final RegistryObject<Block> SMOLDERING_STARDUST = stone("smoldering_stardust", Blocks.f_50137_, 3.0F, 8.0F, 10);

    /**
     * Item ids repeat the block ids; blocks and items live in separate registries, so the same
     * name does not clash.
     */
    public static final RegistryObject<Item> LAWLESS_STONE_ITEM = blockItem("lawless_stone", LAWLESS_STONE);
    public static final RegistryObject<Item> STARLIT_STONE_ITEM = blockItem("starlit_stone", STARLIT_STONE);
    public static final RegistryObject<Item> ABYSSAL_SILTSTONE_ITEM = blockItem("abyssal_siltstone", ABYSSAL_SILTSTONE);
    public static final RegistryObject<Item> TIDEWORN_BRICKS_ITEM = blockItem("tideworn_bricks", TIDEWORN_BRICKS);
    public static final RegistryObject<Item> DROWNED_STARLIGHT_ITEM = blockItem("drowned_starlight", DROWNED_STARLIGHT);
    public static final RegistryObject<Item> FRACTURED_LAWSTONE_ITEM = blockItem("fractured_lawstone", FRACTURED_LAWSTONE);
    public static final RegistryObject<Item> SEVERED_RING_BRICKS_ITEM = blockItem("severed_ring_bricks", SEVERED_RING_BRICKS);
    public static final RegistryObject<Item> ECHO_CRYSTAL_ITEM = blockItem("echo_crystal", ECHO_CRYSTAL);
    public static final RegistryObject<Item> STARDUST_CRUST_ITEM = blockItem("stardust_crust", STARDUST_CRUST);
    public static final RegistryObject<Item> CINDERSTONE_BRICKS_ITEM = blockItem("cinderstone_bricks", CINDERSTONE_BRICKS);
    public static final RegistryObject<Item> SMOLDERING_STARDUST_ITEM = blockItem("smoldering_stardust", SMOLDERING_STARDUST);

    /**
     * Each register must be bound here before the mod bus fires registration;
     * BossSanctums.register binds its structure and piece types.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BossRelics.initialize();
        ITEMS.register(bus);
        BossModels.register(bus);
        BossSanctums.register(bus);
        bus.addListener(GeneratedMod::creativeTab);
    }

    private static void creativeTab(BuildCreativeModeTabContentsEvent event) {
    }

    /**
     * The light value is captured by the lambda, so every state of the block reports the same
     * level.
     */
    private static RegistryObject<Block> stone(String name, Block copy, float hardness,
                                               float resistance, int light) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_60926_(copy)
                .m_60913_(hardness, resistance).m_60953_(state -> light).m_60999_()));
    }

    private static RegistryObject<Item> blockItem(String name, RegistryObject<Block> block) {
        // block.get() runs inside the supplier, so it is resolved only when items register, after
        // the block entries are filled.
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
