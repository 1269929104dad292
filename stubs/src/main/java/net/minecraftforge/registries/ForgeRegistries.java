// Stand-in for Forge's ForgeRegistries: the registries of blocks, items, entity types, sounds, particle types and creative tabs.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = create("block");
    public static final IForgeRegistry<Item> ITEMS = create("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create("sound_event");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create("particle_type");
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.f_279569_);

    // In registration order: blocks first, creative tabs last.
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, ENTITY_TYPES, SOUND_EVENTS, PARTICLE_TYPES, CREATIVE_MODE_TABS);

    private ForgeRegistries() {
    }

    // The creative tabs by id, in registration order (for the launcher's listing).
    public static Map<ResourceLocation, CreativeModeTab> creativeTabs() {
        Map<ResourceLocation, CreativeModeTab> tabs = new LinkedHashMap<>();
        CREATIVE_MODE_TABS.getKeys().forEach(id -> tabs.put(id, CREATIVE_MODE_TABS.getValue(id)));
        return tabs;
    }

    private static <T> IForgeRegistry<T> create(String name) {
        return new ForgeRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name)));
    }
}
