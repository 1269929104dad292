// Stand-in for net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11841_ = vanilla("item.crossbow.loading_end"); // CROSSBOW_LOADING_END
    public static final SoundEvent f_12473_ = vanilla("entity.snowball.throw"); // SNOWBALL_THROW
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(vanilla("block.note_block.hat")); // NOTE_BLOCK_HAT
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(vanilla("block.note_block.pling")); // NOTE_BLOCK_PLING

    private SoundEvents() {
    }

    private static SoundEvent vanilla(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
