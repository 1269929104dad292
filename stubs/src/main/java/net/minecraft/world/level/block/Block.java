// Stand-in for net.minecraft.world.level.block.Block: a block kind with its default state and a numeric state id.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();

    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
        STATES_BY_ID.add(defaultState);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public static int m_49956_(BlockState state) {
        // A state that was never a default state gives -1 here; Minecraft maps an unknown state to
        // 0.
        return state == null ? 0 : STATES_BY_ID.indexOf(state);
    }

    /** The registry id, as Minecraft prints a block ("Block{minecraft:stone}" comes from BlockState). */
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
