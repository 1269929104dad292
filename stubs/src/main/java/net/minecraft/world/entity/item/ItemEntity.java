// Stand-in for net.minecraft.world.entity.item.ItemEntity: an item stack lying in (or falling onto) the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final double GRAVITY = 0.04D;
    private static final double DRAG = 0.98D;

    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.m_146884_(new Vec3(x, y, z));
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
        this.m_20334_(this.f_19796_.m_188500_() * 0.2D - 0.1D, 0.2D, this.f_19796_.m_188500_() * 0.2D - 0.1D);
        this.item = stack;
    }

    public ItemStack m_32055_() {
        return this.item;
    }

    @Override
    public void m_8119_() {
        if (this.item.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -GRAVITY, 0.0D));
        }
        this.move(this.m_20184_());
        // Ground friction is fixed at 0.6 whatever the block below, and Minecraft's 6000-tick
        // despawn, stack merging and ground bounce are absent.
        double friction = this.m_20096_() ? 0.6D * DRAG : DRAG;
        Vec3 motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * DRAG, motion.f_82481_ * friction);
    }

    @Override
    protected void m_8097_() {
    }

    // The stack is kept as an object; reloading a dropped item from NBT is not something the launcher does.
    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
