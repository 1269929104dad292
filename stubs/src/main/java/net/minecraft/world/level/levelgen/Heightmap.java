// Stand-in for net.minecraft.world.level.levelgen.Heightmap: the height map kinds a height query can use.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
