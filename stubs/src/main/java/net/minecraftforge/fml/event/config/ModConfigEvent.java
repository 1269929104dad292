// Stand-in for Forge's ModConfigEvent: posted on the mod bus when a config has been loaded.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;

public abstract class ModConfigEvent extends Event {

    /**
     * The config is dropped here, unlike Forge, whose event keeps it for getConfig.
     */
    protected ModConfigEvent(ModConfig config) {
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }
}
