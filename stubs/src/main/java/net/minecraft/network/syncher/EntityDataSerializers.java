// Stand-in for Minecraft's EntityDataSerializers: the value kinds the mod syncs.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    public static final EntityDataSerializer<Boolean> f_135035_ = value -> value;
    public static final EntityDataSerializer<CompoundTag> f_135042_ = CompoundTag::m_6426_;

    private EntityDataSerializers() {
    }
}
