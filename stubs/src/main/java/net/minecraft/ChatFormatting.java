// Stand-in for net.minecraft.ChatFormatting: the text colours the mod applies, with their RGB values.
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
