// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour: block properties (map colour, hardness, air) and the state queries the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        boolean isAir;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_284180_(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        /**
         * Sets only the hardness. Minecraft's one-argument strength also sets explosion resistance
         * to the same value.
         */
        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        /** Air: no collision, breaks instantly, counts as empty. */
        public Properties air() {
            this.isAir = true;
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public boolean m_60795_() {
            return block.properties.isAir;
        }

        public float m_60800_(Level level, BlockPos pos) {
            return block.properties.destroyTime;
        }

        /**
         * Here every non-air block collides as a full cube. Minecraft asks the block for its own
         * shape.
         */
        public VoxelShape m_60812_(Level level, BlockPos pos) {
            return block.properties.isAir ? Shapes.empty() : Shapes.block();
        }
    }
}
