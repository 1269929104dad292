// Stand-in for net.minecraft.world.level.block.state.BlockState: a block's state (here each block has one, its default).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block) {
        super(block);
    }

    @Override
    public String toString() {
        return "Block{" + getBlock() + "}";
    }
}
