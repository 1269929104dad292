// Stand-in for Forge's FMLCommonSetupEvent: the mod bus's common setup step.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
