// Stand-in for net.minecraft.client.resources.sounds.SoundInstance: a sound to play: its id, place, volume, pitch, looping.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    double getX();

    double getY();

    double getZ();

    float getVolume();

    float getPitch();

    boolean isLooping();
}
