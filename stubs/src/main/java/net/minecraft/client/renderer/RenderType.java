// Stand-in for net.minecraft.client.renderer.RenderType: a named way of drawing (shader state and texture), compared by name.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull(" + texture + ")");
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent(" + texture + ")");
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes(" + texture + ")");
    }

    public static RenderType m_110502_() {
        return new RenderType("lightning");
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances with the same name are equal here, so a fresh instance finds the same
        // recorded list; Minecraft's render types hold real draw state, not just a name.
        return other instanceof RenderType type && type.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
