/*
 * Opens the miner customizer screen and keeps a static flag that is true only while a preview
 * renderer runs, so other rendering code can test isRenderingPreview.
 */
package org.melredor.melredor.client;

import net.minecraft.client.Minecraft;

import org.melredor.melredor.entity.AlphaMinerEntity;

public final class MinerCustomizerClient {
    private static boolean renderingPreview;

    private MinerCustomizerClient() {
    }

    public static void open(AlphaMinerEntity miner) {
        Minecraft.m_91087_().m_91152_(new MinerCustomizerScreen(miner));
    }

    public static boolean isRenderingPreview() {
        return renderingPreview;
    }

    public static void renderPreview(Runnable renderer) {
        renderingPreview = true;
        // The finally block clears the flag even if the renderer throws.
        try {
            renderer.run();
        } finally {
            renderingPreview = false;
        }
    }
}
