// Stand-in for net.minecraft.client.gui.Font: a fixed-width font, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Every character is 6 px wide here, while Minecraft's widths vary per glyph.
        return text.length() * CHAR_WIDTH;
    }
}
