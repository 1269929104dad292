// Stand-in for Minecraft's buffer source (MultiBufferSource.BufferSource): instead of GPU buffers it records every finished vertex per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RecordingBufferSource implements MultiBufferSource {
    /** One finished vertex: position after the pose, colour (ARGB), uv, overlay, packed light and normal after the pose. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float nx, float ny, float nz) {
    }

    private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return new Recorder(vertices.computeIfAbsent(renderType, type -> new ArrayList<>()));
    }

    public Map<RenderType, List<Vertex>> vertices() {
        return vertices;
    }

    public List<Vertex> vertices(String renderTypeName) {
        return vertices.getOrDefault(new RenderType(renderTypeName), List.of());
    }

    /** One line per render type: its vertex count, the box they span and up to four distinct colours. */
    public List<String> summary() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<RenderType, List<Vertex>> entry : vertices.entrySet()) {
            List<Vertex> list = entry.getValue();
            Set<String> colors = new LinkedHashSet<>();
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (Vertex vertex : list) {
                if (colors.size() < 4) {
                    colors.add(String.format(Locale.ROOT, "#%08X", vertex.color()));
                }
                float[] p = {vertex.x(), vertex.y(), vertex.z()};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], p[i]);
                    max[i] = Math.max(max[i], p[i]);
                }
            }
            lines.add(String.format(Locale.ROOT, "%s vertices=%d from=(%.2f %.2f %.2f) to=(%.2f %.2f %.2f) colors=%s",
                    entry.getKey(), list.size(), min[0], min[1], min[2], max[0], max[1], max[2],
                    String.join(",", colors)));
        }
        return lines;
    }

    /** Collects the elements of the vertex being built; endVertex adds it to its render type's list. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private float x;
        private float y;
        private float z;
        private int color = 0xFFFFFFFF;
        private float u;
        private float v;
        private int overlay;
        private int light;
        private float nx;
        private float ny = 1.0F;
        private float nz;

        Recorder(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer vertex(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int packedLight) {
            this.light = packedLight;
            return this;
        }

        @Override
        public VertexConsumer normal(float x, float y, float z) {
            this.nx = x;
            this.ny = y;
            this.nz = z;
            return this;
        }

        @Override
        public void m_5752_() {
            out.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
            color = 0xFFFFFFFF;
        }
    }
}
