// Stand-in for Minecraft's Player: inventory (main hand = selected slot), cooldowns, abilities, stats and messages.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.EventLog;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    static {
        DefaultAttributes.put(EntityType.PLAYER, createAttributes().m_22265_());
    }

    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private ItemCooldowns cooldowns = new ItemCooldowns();
    private Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D);
    }

    /** Makes this player use the other's cooldowns and abilities (the client and server player share them). */
    public void shareWith(Player other) {
        this.cooldowns = other.cooldowns;
        this.abilities = other.abilities;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public String getName() {
        return gameProfile.getName();
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public void m_5661_(Component message, boolean actionBar) {
        EventLog.add((actionBar ? "actionbar " : "chat ") + message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        EventLog.add("chat " + message.getString());
    }

    /** The attack key on an entity: ATTACK_DAMAGE as a player attack, with a sprint knockback. */
    public void attack(Entity target) {
        // Minecraft also scales the hit by the attack-strength cooldown and adds critical hits,
        // enchantment damage and sweeps; this stub always deals the full attribute value.
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), (float) getAttributeValue(Attributes.f_22281_));
        if (hurt && m_20142_() && target instanceof LivingEntity living) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            living.knockback(0.5D, Math.sin(yaw), -Math.cos(yaw));
            m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            m_6858_(false);
        }
    }

    // ---- hands: the main hand is the selected inventory slot

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.m_8061_(slot, stack);
        }
    }

    // ---- body

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Minecraft gives the swimming, fall-flying and spin-attack poses 0.4; this stub gives
        // them 1.62.
        return pose == Pose.CROUCHING ? 1.27F : 1.62F;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    // Players hear their own sounds on their client; the server leaves them out (see Level.m_6263_).
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Minecraft checks the drowning, fall, fire and freeze damage game rules here and leaves
        // creative immunity to hurt; this stub skips those rules and makes a creative player
        // immune to every source.
        return super.m_6673_(source) || m_7500_();
    }

    // A dead player stays in the world (there is no respawn screen here).
    @Override
    protected void tickDeath() {
        this.f_20919_++;
    }
}
