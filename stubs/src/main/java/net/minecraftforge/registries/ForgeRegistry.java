// Stand-in for Forge's ForgeRegistry: an ordered two-way map of names and objects.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> registryKey;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return registryKey;
    }

    @Override
    public ResourceLocation getKey(T value) {
        // An object that was never registered gives null here, whereas a Forge registry with a
        // default gives its default key.
        return byValue.get(value);
    }

    @Override
    public T getValue(ResourceLocation key) {
        // An unknown name gives null here, whereas Forge's registries with a default, such as
        // blocks and items, give their default object.
        return byName.get(key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byName.containsKey(key);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Collection<T> getValues() {
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public Iterator<T> iterator() {
        return getValues().iterator();
    }

    @Override
    public void register(ResourceLocation key, T value) {
        if (byName.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + registryKey.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Object registered twice: " + key + " and " + byValue.get(value));
        }
        byName.put(key, value);
        byValue.put(value, key);
    }
}
