// Stand-in for Minecraft's LivingEntity: attributes, health, hurt and death, equipment, item use, swinging, physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final SoundEvent GENERIC_HURT = sound("entity.generic.hurt");
    private static final SoundEvent GENERIC_DEATH = sound("entity.generic.death");
    private static final SoundEvent ITEM_BREAK = sound("entity.item.break");

    private final Map<Attribute, Double> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    public float f_20883_;
    public int f_20919_;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int invulnerableTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) {
            supplier = createLivingAttributes().m_22265_();
        }
        attributes.putAll(supplier.values());
        this.health = m_21233_();
    }

    private static SoundEvent sound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue());
    }

    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health

    public double getAttributeValue(Attribute attribute) {
        // Returns the attribute's default when the map lacks it and applies no modifiers;
        // Minecraft's attribute map throws for an attribute the entity was not given.
        return attributes.getOrDefault(attribute, attribute.getDefaultValue());
    }

    public float m_21223_() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.m_14036_(health, 0.0F, m_21233_());
    }

    public float m_21233_() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    @Override
    public float m_274421_() {
        return 0.6F;
    }

    // ---- rotations and eyes

    @Override
    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yHeadRot : Mth.m_14179_(partialTick, yHeadRotO, yHeadRot);
    }

    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);
        this.yHeadRot = yRot;
        this.yHeadRotO = yRot;
        this.f_20883_ = yRot;
        this.yBodyRotO = yRot;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.height * 0.85F;
    }

    @Override
    public float getEyeHeight() {
        return m_6431_(getPose(), getDimensions());
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        if (from.m_82557_(to) > 128.0D * 128.0D) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- equipment and hands

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public void m_21166_(EquipmentSlot slot) {
        m_5496_(ITEM_BREAK, 0.8F, 0.8F + m_9236_().f_46441_.m_188501_() * 0.4F);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Swing length is fixed at six ticks, with a restart allowed from tick three, and
        // updateSelf is ignored; Minecraft's length varies with Haste and Mining Fatigue, and the
        // swing is sent to clients.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    // ---- using items

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.m_41720_().m_8105_(stack);
            this.usedItemHand = hand;
        }
    }

    public boolean isUsingItem() {
        return !useItem.m_41619_();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.m_41720_().m_8105_(useItem) - useItemRemaining : 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        ItemStack inHand = m_21120_(usedItemHand);
        if (inHand.m_41619_() || inHand.m_41720_() != useItem.m_41720_()) {
            stopUsingItem();
            return;
        }
        this.useItem = inHand;
        // At zero the use is just cleared; Minecraft instead completes it by calling the item's
        // finishUsingItem and putting the result in the hand, and it also runs onUseTick every
        // tick.
        if (--useItemRemaining <= 0) {
            stopUsingItem();
        }
    }

    // ---- damage and death

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public boolean m_6779_(LivingEntity target) {
        if (target.isInvulnerable() || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        return !(target instanceof Player player && player.m_7500_());
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_() || amount <= 0.0F) {
            return false;
        }
        boolean fresh;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(amount - lastHurt);
            this.lastHurt = amount;
            fresh = false;
        } else {
            this.lastHurt = amount;
            this.invulnerableTime = 20;
            actuallyHurt(amount);
            this.hurtTime = 10;
            fresh = true;
        }

        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && living != this) {
            m_6703_(living);
        }
        if (attacker instanceof Player player) {
            this.lastHurtByPlayerTime = 100;
            this.lastHurtByPlayer = player;
        }
        if (fresh) {
            this.f_19812_ = true;
            if (attacker != null && attacker != this && !"explosion".equals(source.getMsgId())) {
                knockback(0.4D, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
            }
        }
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (death != null) {
                m_5496_(death, 1.0F, voicePitch());
            }
            die(source);
        } else if (fresh) {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) {
                m_5496_(hurt, 1.0F, voicePitch());
            }
        }
        return true;
    }

    /**
     * Takes the raw amount; Minecraft first reduces it by armor, enchantments, Resistance and
     * absorption.
     */
    protected void actuallyHurt(float amount) {
        setHealth(health - amount);
    }

    public void knockback(double strength, double dx, double dz) {
        // Knockback resistance is not applied; Minecraft scales strength by one minus that
        // attribute before this check.
        if (strength <= 0.0D) {
            return;
        }
        this.f_19812_ = true;
        while (dx * dx + dz * dz < 1.0E-5D) {
            dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01D;
            dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01D;
        }
        Vec3 push = new Vec3(dx, 0.0D, dz).m_82541_().m_82490_(strength);
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    public void die(DamageSource source) {
        if (dead || m_213877_()) {
            return;
        }
        this.dead = true;
        if (!m_9236_().f_46443_) {
            // Only custom drops, with looting fixed at 0; Minecraft's death also drops the loot
            // table, equipment and experience, and takes looting from the killer.
            m_7472_(source, 0, lastHurtByPlayerTime > 0);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHitByPlayer) {
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return GENERIC_HURT;
    }

    protected SoundEvent m_5592_() {
        return GENERIC_DEATH;
    }

    protected float voicePitch() {
        return (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    protected void tickDeath() {
        this.f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_146870_();
        }
    }

    // ---- ticking

    @Override
    public void baseTick() {
        super.baseTick();
        this.yBodyRotO = f_20883_;
        this.yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (lastHurtByPlayerTime > 0) {
            lastHurtByPlayerTime--;
        } else {
            lastHurtByPlayer = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        if (m_21224_()) {
            tickDeath();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        updatingUsingItem();
        aiStep();
    }

    /** AI (server side, while alive) then movement. */
    public void aiStep() {
        updateSwingTime();
        Vec3 motion = m_20184_();
        m_20334_(Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_,
                Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_,
                Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_);
        if (!m_21224_() && isEffectiveAi() && !m_9236_().f_46443_) {
            serverAiStep();
        }
        if (isEffectiveAi()) {
            travel();
        }
    }

    public boolean isEffectiveAi() {
        return true;
    }

    protected void serverAiStep() {
    }

    /** Moves by the motion, then applies gravity 0.08 (unless no-gravity), air drag 0.98 and ground/air friction. */
    protected void travel() {
        move(m_20184_());
        // Ground friction is always 0.6 times 0.91; Minecraft uses the friction of the block
        // below, so entities slide further on ice or slime, and fluids also change the motion.
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        Vec3 motion = m_20184_();
        double motionY = m_20068_() ? motion.f_82480_ : motion.f_82480_ - 0.08D;
        m_20334_(motion.f_82479_ * friction, motionY * 0.98D, motion.f_82481_ * friction);
    }

    // ---- NBT

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        // Stored as ints; Minecraft writes HurtTime and DeathTime as shorts.
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.health = tag.m_128457_("Health");
        }
        this.hurtTime = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
    }
}
