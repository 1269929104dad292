/*
 * A throwable item charged by holding use, which starts a long hold shown with the bow pose. On
 * release it turns the held time into a charge, plays a throw sound and puts the item on a 20-tick
 * cooldown. It then spawns a MurderGrenadeEntity at the matching speed on the side where f_46443_
 * is false, and removes one from the stack unless f_35937_ is set.
 */
package org.melredor.melredor.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.melredor.melredor.entity.MurderGrenadeEntity;

public class MurderGrenadeItem extends Item {
    public MurderGrenadeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The maximum hold length; release computes the held time as this minus timeLeft, so it
        // only needs to be larger than any real hold.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) {
            return;
        }
        // Throw strength scales with how long the use button was held, capped at one second
        int heldTicks = m_8105_(stack) - timeLeft;
        // Example: releasing after 10 ticks gives a charge of 0.5 and a throwSpeed of 0.575 +
        // 0.4125 = 0.9875, and holding 20 or more ticks caps the speed at 1.4.
        float charge = Math.min(1.0F, heldTicks / 20.0F);
        float throwSpeed = 0.575F + charge * 0.825F;
        // Pitch rises with charge from 0.72 to 0.90, plus up to 0.08 of random spread.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12473_,
                SoundSource.PLAYERS, 0.7F, 0.72F + charge * 0.18F + level.m_213780_().m_188501_() * 0.08F);
        player.m_36335_().m_41524_(this, 20);
        if (!level.f_46443_) {
            // Only the side where f_46443_ is false creates the entity; the sound, cooldown, stat
            // and stack shrink run on both sides.
            MurderGrenadeEntity grenade = new MurderGrenadeEntity(level, player);
            grenade.m_37446_(stack);
            grenade.m_37251_(player, player.m_146909_(), player.m_146908_(), -8.0F, throwSpeed, 0.35F);
            level.m_7967_(grenade);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }
}
