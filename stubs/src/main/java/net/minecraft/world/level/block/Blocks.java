// Stand-in for Minecraft's Blocks (not the real game): the vanilla blocks the mod names, with their hardness, resistance and sound.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().air()); // AIR
    public static final Block f_50033_ = new Block(Properties.m_284310_().m_60910_().m_60999_().m_60978_(4.0F)); // COBWEB
    public static final Block f_50135_ = new Block(Properties.m_284310_().m_60978_(0.5F)); // SOUL_SAND
    public static final Block f_50137_ = new Block(Properties.m_284310_().m_60999_().m_60913_(1.25F, 4.2F)); // BASALT
    public static final Block f_50730_ = new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)); // BLACKSTONE
    public static final Block f_50735_ = new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)); // POLISHED_BLACKSTONE_BRICKS
    public static final Block f_152490_ = new Block(Properties.m_284310_().m_60978_(1.5F).m_60999_()); // AMETHYST_BLOCK
    public static final Block f_152497_ = new Block(Properties.m_284310_().m_60999_().m_60978_(0.75F)); // CALCITE
    public static final Block f_152550_ = new Block(Properties.m_284310_().m_60999_().m_60913_(3.0F, 6.0F).m_60918_(SoundType.f_154677_)); // DEEPSLATE
    public static final Block f_152589_ = new Block(Properties.m_284310_().m_60999_().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154677_)); // DEEPSLATE_BRICKS
    public static final Block f_220864_ = new Block(Properties.m_284310_().m_60978_(0.5F)); // MUD
}
