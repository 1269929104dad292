// Stand-in for Forge's ForgeHooksClient: the client half of mod loading: renderers, particle providers, models (registered, baked, modified).
package net.minecraftforge.client;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ForgeHooksClient {
    private ForgeHooksClient() {
    }

    public static void loadClient(IEventBus modBus) {
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent());
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(additional));
        ModelManager modelManager = minecraft.getModelManager();
        Map<ResourceLocation, BakedModel> models = modelManager.bakeModels(additional);
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        modelManager.setModels(models);
        minecraft.getEntityRenderDispatcher().onResourceManagerReload();
    }
}
