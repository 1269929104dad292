// Stand-in for Minecraft's Mob: goals, target, navigation, look control, no-AI flag, ambient sounds, melee and equipment drops.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected final LookControl lookControl;
    protected final PathNavigation navigation;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean noAi;
    private boolean aggressive;
    private boolean canPickUpLoot;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes()
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22282_, Attributes.f_22282_.getDefaultValue());
    }

    protected void m_8099_() {
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public boolean isEffectiveAi() {
        return !noAi;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    // ---- sounds

    protected SoundEvent m_7515_() {
        return null;
    }

    public int m_8100_() {
        return 80;
    }

    public void playAmbientSound() {
        SoundEvent sound = m_7515_();
        if (sound != null) {
            // Volume is fixed at 1.0 here, while Minecraft passes getSoundVolume(), so a subclass
            // that changes its volume is not heard that way in this stub.
            m_5496_(sound, 1.0F, voicePitch());
        }
    }

    // ---- combat

    @Override
    public boolean m_7327_(Entity target) {
        // Only the two attributes feed the hit here; Minecraft also adds enchantment damage and
        // knockback, sets the target alight for Fire Aspect and records the last hurt mob, none of
        // which this stub does.
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        float knockback = (float) getAttributeValue(Attributes.f_22282_);
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt && knockback > 0.0F && target instanceof LivingEntity living) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
            m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
        }
        return hurt;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHitByPlayer) {
        super.m_7472_(source, looting, recentlyHitByPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            boolean guaranteed = chance > 1.0F;
            // Minecraft also skips stacks with Curse of Vanishing here, but this stub drops them
            // like any other stack.
            if (!stack.m_41619_() && (recentlyHitByPlayer || guaranteed)
                    && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
                if (!guaranteed && stack.m_41763_()) {
                    stack.m_41721_(stack.m_41776_() - f_19796_.m_188503_(1 + f_19796_.m_188503_(Math.max(stack.m_41776_() - 3, 1))));
                }
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ---- ticking

    @Override
    public void baseTick() {
        super.baseTick();
        if (!m_9236_().f_46443_ && m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            this.ambientSoundTime = -m_8100_();
            playAmbientSound();
        }
    }

    @Override
    protected void serverAiStep() {
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("Aggressive", aggressive);
        // Minecraft keeps HandItems and HandDropChances as lists; here a compound keyed by slot holds the same.
        CompoundTag hands = new CompoundTag();
        // Only the hand slots are written, so armor and its drop chances are not kept, unlike
        // Minecraft's ArmorItems and ArmorDropChances.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            hands.m_128365_(slot.name(), getItemBySlot(slot).save(new CompoundTag()));
            hands.m_128350_(slot.name() + "DropChance", getDropChance(slot));
        }
        tag.m_128365_("HandItems", hands);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.noAi = tag.m_128471_("NoAI");
        this.canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        this.aggressive = tag.m_128471_("Aggressive");
        CompoundTag hands = tag.m_128469_("HandItems");
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            if (hands.m_128441_(slot.name())) {
                m_8061_(slot, ItemStack.of(hands.m_128469_(slot.name())));
                m_21409_(slot, hands.m_128457_(slot.name() + "DropChance"));
            }
        }
    }
}
