// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen: draws a living entity in a GUI box, turned towards the mouse.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Quaternionf;

public class InventoryScreen {
    private static final int FULL_BRIGHT = 15728880;

    // As vanilla: the entity's body, yaw and pitch follow the mouse while it is drawn, then are put back.
    public static void m_274545_(GuiGraphics graphics, int x, int y, int size, float mouseX, float mouseY, LivingEntity entity) {
        float turn = (float) Math.atan(mouseX / 40.0F);
        float tilt = (float) Math.atan(mouseY / 40.0F);
        // Only the body rotation, yaw and pitch are turned and then restored. Vanilla also sets
        // the head yaw and its previous value to the new yaw, so here the head keeps its own turn.
        float bodyRot = entity.f_20883_, yRot = entity.m_146908_(), xRot = entity.m_146909_();
        entity.f_20883_ = 180.0F + turn * 20.0F;
        entity.m_146922_(180.0F + turn * 40.0F);
        entity.m_146926_(-tilt * 20.0F);

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 50.0F);
        pose.m_85841_(size, size, -size);
        pose.m_252781_(new Quaternionf().rotateZ((float) Math.PI).rotateX((float) Math.toRadians(tilt * 20.0F)));
        EntityRenderer<? super LivingEntity> renderer = Minecraft.m_91087_().getEntityRenderDispatcher().getRenderer(entity);
        int verticesBefore = vertexCount(graphics);
        if (renderer != null) {
            renderer.m_7392_(entity, 0.0F, 1.0F, pose, graphics.bufferSource(), FULL_BRIGHT);
        }
        pose.m_85849_();

        entity.f_20883_ = bodyRot;
        entity.m_146922_(yRot);
        entity.m_146926_(xRot);
        if (renderer == null) {
            return;
        }
        int halfWidth = Math.round(entity.m_20205_() * size / 2.0F);
        graphics.entity(x - halfWidth, y - Math.round(entity.m_20206_() * size), x + halfWidth, y,
                ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()) + " #" + entity.m_19879_()
                        + " vertices=" + (vertexCount(graphics) - verticesBefore));
    }

    private static int vertexCount(GuiGraphics graphics) {
        if (!(graphics.bufferSource() instanceof RecordingBufferSource recording)) {
            return 0;
        }
        return recording.vertices().values().stream().mapToInt(List::size).sum();
    }
}
