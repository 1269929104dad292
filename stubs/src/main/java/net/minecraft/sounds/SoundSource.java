// Stand-in for net.minecraft.sounds.SoundSource: the sound categories the mod plays in.
package net.minecraft.sounds;

/**
 * Lacks Minecraft's other categories, so ordinals differ from Minecraft's enum.
 */
public enum SoundSource {
    MASTER,
    BLOCKS,
    HOSTILE,
    PLAYERS
}
