// Stand-in for Registry: the type that registry keys (ResourceKey<Registry<T>>) name; Forge's registries hold the objects.
package net.minecraft.core;

public interface Registry<T> {
}
