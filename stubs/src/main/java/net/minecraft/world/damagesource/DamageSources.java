// Stand-in for Minecraft's DamageSources: makes the damage sources the mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource("thrown", projectile, thrower);
    }

    /**
     * Always gives message id explosion; Minecraft gives explosion.player when both entities are
     * present.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource("explosion", direct, causing);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }
}
