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
    /** What drew the vertices (an entity, the hand, a particle type): its vertex count per render type and its colours. */
    private final Map<String, Drawer> drawers = new LinkedHashMap<>();
    private Drawer drawer;

    private static final class Drawer {
        private final StringBuilder name;
        private final Map<RenderType, Integer> counts = new LinkedHashMap<>();
        private final Set<String> colors = new LinkedHashSet<>();
        private int times;

        Drawer(String name) {
            this.name = new StringBuilder(name);
        }
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return new Recorder(vertices.computeIfAbsent(renderType, type -> new ArrayList<>()), renderType);
    }

    /** Names what draws from now on (a drawer named again adds to its line); the summary gives one line per drawer. */
    public void drawer(String name) {
        drawer = drawers.computeIfAbsent(name, Drawer::new);
        drawer.times++;
    }

    /** Adds a note to the current drawer's name (e.g. the arm pose a player was drawn with). */
    public void drawerNote(String note) {
        if (drawer != null) {
            drawer.name.append(' ').append(note);
        }
    }

    private void count(RenderType type, int color) {
        if (drawer == null) {
            return;
        }
        drawer.counts.merge(type, 1, Integer::sum);
        if (drawer.colors.size() < 4) {
            drawer.colors.add(String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));
        }
    }

    public Map<RenderType, List<Vertex>> vertices() {
        return vertices;
    }

    public List<Vertex> vertices(String renderTypeName) {
        return vertices.getOrDefault(new RenderType(renderTypeName), List.of());
    }

    /**
     * One line per render type: its vertex count, the box they span and up to four distinct colours; then one line per
     * drawer: its vertex count per render type and up to four distinct colours (RGB).
     */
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
        for (Drawer drawer : drawers.values()) {
            if (drawer.counts.isEmpty()) {
                continue;
            }
            StringBuilder line = new StringBuilder(drawer.name).append(drawer.times > 1 ? " x" + drawer.times : "").append(':');
            drawer.counts.forEach((type, count) -> line.append(' ').append(type).append('=').append(count));
            lines.add(line.append(" rgb=").append(String.join(",", drawer.colors)).toString());
        }
        return lines;
    }

    /** Collects the elements of the vertex being built; endVertex adds it to its render type's list. */
    private final class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private final RenderType type;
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

        Recorder(List<Vertex> out, RenderType type) {
            this.out = out;
            this.type = type;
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
            count(type, color);
            color = 0xFFFFFFFF;
        }
    }
}
