// Stand-in for com.mojang.blaze3d.platform.Window: a fixed window whose GUI-scaled size is 427x240.
package com.mojang.blaze3d.platform;

public class Window {
    private static final int GUI_SCALED_WIDTH = 427;
    private static final int GUI_SCALED_HEIGHT = 240;

    /**
     * Always 427 here, while Minecraft's scaled width follows the window size and GUI scale.
     */
    public int m_85445_() {
        return GUI_SCALED_WIDTH;
    }

    public int m_85446_() {
        return GUI_SCALED_HEIGHT;
    }
}
