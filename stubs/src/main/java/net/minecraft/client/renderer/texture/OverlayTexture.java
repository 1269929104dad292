// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture: the packed overlay coordinates (no hurt/white flash).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Minecraft's pack(0, 10): u = 0, v = 10 (not hurt). */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
