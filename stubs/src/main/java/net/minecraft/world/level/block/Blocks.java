// Stand-in for net.minecraft.world.level.block.Blocks: the vanilla blocks of the flat world (registered as minecraft:<name>).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_().air());
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).strength(1.5F));
    public static final Block f_50493_ = new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.DIRT).strength(0.5F)); // DIRT

    private Blocks() {
    }
}
