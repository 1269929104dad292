// Stand-in for net.minecraft.nbt.Tag: a piece of NBT data that can be deep-copied.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
}
