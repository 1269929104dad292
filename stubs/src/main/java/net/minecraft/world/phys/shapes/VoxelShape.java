// Stand-in for net.minecraft.world.phys.shapes.VoxelShape: a block's collision shape, either empty or the full cube.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() {
        return empty;
    }
}
