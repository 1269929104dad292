// Stand-in for com.mojang.blaze3d.systems.RenderSystem: the GL state switches the mod sets; kept as flags (nothing is drawn on a GPU).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }
}
