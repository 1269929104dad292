// Stand-in for Forge's GameData: registers the vanilla objects the mod names under their minecraft: ids.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class GameData {
    private GameData() {
    }

    // Called by the loader for each registry just before the mod's RegisterEvent for it.
    public static void registerVanilla(IForgeRegistry<?> registry) {
        // Registers just these few vanilla objects, so other minecraft: ids are absent here, while
        // Forge's registries hold all of vanilla before mods register theirs.
        if (registry == ForgeRegistries.BLOCKS) {
            vanilla(ForgeRegistries.BLOCKS, "air", Blocks.AIR);
            vanilla(ForgeRegistries.BLOCKS, "stone", Blocks.STONE);
            vanilla(ForgeRegistries.BLOCKS, "dirt", Blocks.f_50493_);
        } else if (registry == ForgeRegistries.ITEMS) {
            vanilla(ForgeRegistries.ITEMS, "air", Items.AIR);
            vanilla(ForgeRegistries.ITEMS, "stone", Items.f_41905_);
            vanilla(ForgeRegistries.ITEMS, "gunpowder", Items.f_42403_);
            vanilla(ForgeRegistries.ITEMS, "iron_ingot", Items.f_42416_);
            vanilla(ForgeRegistries.ITEMS, "cooked_beef", Items.f_42580_);
        } else if (registry == ForgeRegistries.ENTITY_TYPES) {
            vanilla(ForgeRegistries.ENTITY_TYPES, "item", EntityType.ITEM);
            vanilla(ForgeRegistries.ENTITY_TYPES, "player", EntityType.PLAYER);
        } else if (registry == ForgeRegistries.SOUND_EVENTS) {
            sound(SoundEvents.f_11841_);
            sound(SoundEvents.f_12473_);
            sound(SoundEvents.f_12215_.get());
            sound(SoundEvents.f_12216_.get());
        } else if (registry == ForgeRegistries.PARTICLE_TYPES) {
            vanilla(ForgeRegistries.PARTICLE_TYPES, "flame", ParticleTypes.f_123744_);
            vanilla(ForgeRegistries.PARTICLE_TYPES, "smoke", ParticleTypes.f_123762_);
            vanilla(ForgeRegistries.PARTICLE_TYPES, "crit", ParticleTypes.f_123797_);
            vanilla(ForgeRegistries.PARTICLE_TYPES, "electric_spark", ParticleTypes.f_175830_);
            vanilla(ForgeRegistries.PARTICLE_TYPES, "dust", ParticleTypes.DUST);
        } else if (registry == ForgeRegistries.CREATIVE_MODE_TABS) {
            // The vanilla tabs the mod adds to; their own contents are left out here.
            vanilla(ForgeRegistries.CREATIVE_MODE_TABS, "building_blocks", CreativeModeTab.builder().m_257652_());
            vanilla(ForgeRegistries.CREATIVE_MODE_TABS, "combat", CreativeModeTab.builder().m_257652_());
            vanilla(ForgeRegistries.CREATIVE_MODE_TABS, "spawn_eggs", CreativeModeTab.builder().m_257652_());
        }
    }

    private static void sound(SoundEvent sound) {
        ForgeRegistries.SOUND_EVENTS.register(sound.getLocation(), sound);
    }

    private static <T> void vanilla(IForgeRegistry<T> registry, String path, T value) {
        registry.register(new ResourceLocation("minecraft", path), value);
    }
}
