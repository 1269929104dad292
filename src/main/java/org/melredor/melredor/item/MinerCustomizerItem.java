/*
 * Lets a held item change an AlphaMinerEntity's look, either by applying a preset saved on the
 * stack or by starting an edit, while the static helpers read and write that preset under one
 * compound tag. When m_6144_ is true and a valid preset exists, the stored helmet and colours go
 * to setMinerAppearance on the side where f_46443_ is false. Otherwise the f_46443_ side opens
 * MinerCustomizerClient and a ServerPlayer calls beginCustomization. savePreset normalizes what it
 * writes, so its output passes hasPreset and the getters read it back unchanged.
 */
package org.melredor.melredor.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.melredor.melredor.client.MinerCustomizerClient;
import org.melredor.melredor.entity.AlphaMinerEntity;

public class MinerCustomizerItem extends Item {
    /**
     * Key of the compound holding the preset, which contains an int "Helmet" and an int array
     * "Colors".
     */
    private static final String PRESET_TAG = "MinerPreset";

    public MinerCustomizerItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Any other entity is passed on, so the item does nothing to it.
        if (!(target instanceof AlphaMinerEntity miner)) {
            return InteractionResult.PASS;
        }

        if (player.m_6144_() && hasPreset(stack)) {
            // The appearance changes only where f_46443_ is false, but both sides swing the hand
            // and return the same result kind.
            if (!player.m_9236_().f_46443_) {
                miner.setMinerAppearance(getPresetHelmet(stack), getPresetColors(stack));
            }
            player.m_21011_(hand, true);
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }

        // Both sides reach this branch: the side where f_46443_ is true opens the editor screen,
        // and a ServerPlayer on the other side starts customization on the miner.
        if (player.m_9236_().f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinerCustomizerClient.open(miner));
        } else if (player instanceof ServerPlayer serverPlayer) {
            miner.beginCustomization(serverPlayer);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (hasPreset(stack)) {
            // The helmet index is stored zero-based, so variant 0 shows as Helmet 1.
            tooltip.add(Component.m_237113_("Saved miner preset: Helmet " + (getPresetHelmet(stack) + 1))
                    .m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Sneak + right-click a miner to apply").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("Right-click a miner to edit").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // A valid preset makes this true; otherwise the inherited rule decides.
        return hasPreset(stack) || super.m_5812_(stack);
    }

    public static boolean hasPreset(ItemStack stack) {
        // A preset counts only if the tag exists and its Colors array has exactly
        // ARMOR_COLOR_COUNT entries, so a partial or malformed tag reads as no preset; callers
        // check this before using the getters below.
        return stack.m_41782_()
                && stack.m_41783_().m_128441_(PRESET_TAG)
                && stack.m_41783_().m_128469_(PRESET_TAG).m_128465_("Colors").length == AlphaMinerEntity.ARMOR_COLOR_COUNT;
    }

    public static int getPresetHelmet(ItemStack stack) {
        // floorMod keeps the index in 0 to HELMET_VARIANT_COUNT - 1 even for a negative stored
        // value; for example, with a count of 4, a stored -1 becomes 3.
        return Math.floorMod(stack.m_41784_().m_128469_(PRESET_TAG).m_128451_("Helmet"), AlphaMinerEntity.HELMET_VARIANT_COUNT);
    }

    public static int[] getPresetColors(ItemStack stack) {
        // Returns the array as stored, without checking its length; hasPreset is what confirms it
        // has ARMOR_COLOR_COUNT entries.
        return stack.m_41784_().m_128469_(PRESET_TAG).m_128465_("Colors");
    }

    /**
     * Writes a fresh compound under PRESET_TAG, replacing any earlier preset, so a later hasPreset
     * check passes.
     */
    public static void savePreset(ItemStack stack, int helmetVariant, int[] requestedColors) {
        CompoundTag preset = new CompoundTag();
        preset.m_128405_("Helmet", Math.floorMod(helmetVariant, AlphaMinerEntity.HELMET_VARIANT_COUNT));
        int[] colors = new int[AlphaMinerEntity.ARMOR_COLOR_COUNT];
        // Colours are stored as RGB; missing entries default to white
        for (int i = 0; i < colors.length; i++) {
            // The mask drops the top byte, so 0xFF123456 is stored as 0x123456; any requested
            // entries beyond ARMOR_COLOR_COUNT are ignored.
            colors[i] = i < requestedColors.length ? requestedColors[i] & 0x00FF_FFFF : 0x00FF_FFFF;
        }
        preset.m_128385_("Colors", colors);
        stack.m_41784_().m_128365_(PRESET_TAG, preset);
    }
}
