// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: finds each entity's renderer and draws the client level's entities.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** Sky and block light both 15, as Minecraft packs them: the stand-in world has no light engine. */
    public static final int FULL_BRIGHT = 15728880;

    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private PlayerRenderer playerRenderer;
    private ItemEntityRenderer itemEntityRenderer;

    /** Builds the renderers from the registered providers (Minecraft does this on resource reload). */
    public void onResourceManagerReload() {
        Minecraft minecraft = Minecraft.m_91087_();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, minecraft.m_91291_(),
                minecraft.getModelManager(), minecraft.m_91098_());
        renderers = EntityRenderers.createEntityRenderers(context);
        playerRenderer = new PlayerRenderer(context);
        itemEntityRenderer = new ItemEntityRenderer(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Unlike Minecraft, this stub builds the renderers on first use if no reload has happened,
        // and gives every player one renderer instead of choosing by skin model.
        if (renderers == null) {
            onResourceManagerReload();
        }
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        if (entity instanceof ItemEntity) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) itemEntityRenderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** The camera's rotation: the local player's view (yaw, then pitch). */
    public Quaternionf cameraOrientation() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return new Quaternionf();
        }
        return new Quaternionf().rotationYXZ(-minecraft.f_91074_.m_146908_() * ((float) Math.PI / 180.0F),
                minecraft.f_91074_.m_146909_() * ((float) Math.PI / 180.0F), 0.0F);
    }

    /**
     * One frame of the client level: every entity with a renderer, at its interpolated world position (the pose stack's origin
     * is the world origin), with its shadow. The local player is skipped in first person, as Minecraft does.
     */
    public void renderAll(PoseStack poseStack, MultiBufferSource buffers, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        boolean firstPerson = minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        for (Entity entity : new ArrayList<>(minecraft.f_91073_.entityList())) {
            if (entity.m_213877_() || (firstPerson && entity == minecraft.f_91074_)) {
                continue;
            }
            EntityRenderer<? super Entity> renderer = getRenderer(entity);
            if (renderer != null) {
                render(renderer, entity, poseStack, buffers, partialTick);
            }
        }
    }

    private <E extends Entity> void render(EntityRenderer<? super E> renderer, E entity, PoseStack poseStack,
                                           MultiBufferSource buffers, float partialTick) {
        poseStack.m_85836_();
        // Unlike Minecraft, the camera position is not subtracted and nothing is culled, so the
        // pose stays in world coordinates.
        poseStack.m_85837_(entity.xo + (entity.m_20185_() - entity.xo) * partialTick,
                entity.yo + (entity.m_20186_() - entity.yo) * partialTick,
                entity.zo + (entity.m_20189_() - entity.zo) * partialTick);
        RecordingBufferSource recording = buffers instanceof RecordingBufferSource r ? r : null;
        if (recording != null) {
            recording.drawer("#" + entity.m_19879_() + " " + ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()) + " "
                    + renderer.getClass().getSimpleName());
        }
        renderer.m_7392_(entity, entity.getViewYRot(partialTick), partialTick, poseStack, buffers, FULL_BRIGHT);
        if (recording != null && renderer instanceof PlayerRenderer player) {
            recording.drawerNote("arm=" + player.m_7200_().f_102816_);
        }
        if (renderer.f_114477_ > 0.0F) {
            renderShadow(poseStack, buffers, renderer.f_114477_);
        }
        poseStack.m_85849_();
    }

    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffers, float radius) {
        // Unlike Minecraft's shadow, which is projected onto the blocks below and fades with
        // height, this is one flat square at the entity's feet with fixed half alpha.
        VertexConsumer out = buffers.m_6299_(new RenderType("entity_shadow(minecraft:textures/misc/shadow.png)"));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float[][] corners = {{-radius, -radius}, {-radius, radius}, {radius, radius}, {radius, -radius}};
        for (float[] corner : corners) {
            out.m_252986_(pose, corner[0], 0.0F, corner[1]).m_6122_(255, 255, 255, 128).m_5752_();
        }
    }
}
