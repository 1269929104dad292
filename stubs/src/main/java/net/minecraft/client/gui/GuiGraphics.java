// Stand-in for net.minecraft.client.gui.GuiGraphics: records every fill, outline, string and entity drawn, in screen pixels after the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Vector4f;

public class GuiGraphics {
    // One drawn thing: kind fill/outline/text/entity, its box (x1,y1)-(x2,y2), ARGB colour and text (or entity name).
    public record Entry(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            String box = String.format(Locale.ROOT, "%s %d %d %d %d #%08X", kind, x1, y1, x2, y2, color);
            return text == null ? box : box + " \"" + text + "\"";
        }
    }

    public final List<Entry> entries = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource bufferSource;

    /**
     * The Minecraft argument is ignored; only the buffer source is kept.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    // Internal: where entities drawn in the GUI put their vertices.
    public MultiBufferSource bufferSource() {
        return bufferSource;
    }

    // Internal: one line per recorded entry, in drawing order.
    public List<String> describe() {
        return entries.stream().map(Entry::toString).toList();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        // This records one box, while Minecraft draws four one-pixel fills along the edges.
        record("outline", x, y, x + width, y + height, color, null);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int right = x + font.width(text);
        int opaque = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color; // as vanilla: no alpha given means opaque
        record("text", x, y, right, y + font.lineHeight, opaque, text);
        return right;
    }

    /** Internal: records that an entity was drawn into the box (used by InventoryScreen). */
    public void entity(int x1, int y1, int x2, int y2, String description) {
        record("entity", x1, y1, x2, y2, 0xFFFFFFFF, description);
    }

    /** Internal: draws a stack as vanilla's renderItem does (16x16 box at x, y, GUI view) and records the box its vertices span. */
    public void item(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.ItemStack stack, int x, int y) {
        net.minecraft.client.renderer.RecordingBufferSource drawn = new net.minecraft.client.renderer.RecordingBufferSource();
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        pose.m_85841_(16.0F, -16.0F, 16.0F);
        Minecraft.m_91087_().m_91291_().m_269491_(entity, stack, net.minecraft.world.item.ItemDisplayContext.GUI, false, pose,
                drawn, entity.m_9236_(), 15728880, 0, 0);
        pose.m_85849_();
        float x1 = Float.MAX_VALUE, y1 = Float.MAX_VALUE, x2 = -Float.MAX_VALUE, y2 = -Float.MAX_VALUE;
        for (var list : drawn.vertices().values()) {
            for (var v : list) {
                x1 = Math.min(x1, v.x()); y1 = Math.min(y1, v.y()); x2 = Math.max(x2, v.x()); y2 = Math.max(y2, v.y());
            }
        }
        if (x1 <= x2) entries.add(new Entry("item", Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2), 0xFFFFFFFF, stack.toString()));
    }

    private void record(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        Vector4f a = pose.m_85850_().m_252922_().transform(new Vector4f(x1, y1, 0, 1));
        Vector4f b = pose.m_85850_().m_252922_().transform(new Vector4f(x2, y2, 0, 1));
        entries.add(new Entry(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, text));
    }
}
