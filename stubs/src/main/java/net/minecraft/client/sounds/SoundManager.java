// Stand-in for net.minecraft.client.sounds.SoundManager: prints each sound that starts, ticks the tickable ones and prints when they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<TickableSoundInstance> tickable = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        EventLog.add(String.format(Locale.ROOT, "sound %s %.2f %.2f %.2f volume=%.2f pitch=%.2f", sound.getLocation(),
                sound.getX(), sound.getY(), sound.getZ(), sound.getVolume(), sound.getPitch()));
        if (sound instanceof TickableSoundInstance instance && !instance.isStopped()) {
            tickable.add(instance);
        }
    }

    public void tick() {
        for (TickableSoundInstance sound : new ArrayList<>(tickable)) {
            if (!sound.isStopped()) {
                sound.m_7788_();
            }
            if (sound.isStopped()) {
                tickable.remove(sound);
                EventLog.add("sound-stop " + sound.getLocation());
            }
        }
    }

    /** Silences everything at once (a new game): no stop lines. */
    public void stop() {
        tickable.clear();
    }
}
