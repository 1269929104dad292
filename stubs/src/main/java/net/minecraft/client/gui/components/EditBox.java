// Stand-in for net.minecraft.client.gui.components.EditBox: a one-line text field; typing appends while it has focus (the click that focuses it selects all, and typing or backspace replaces the selection).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private boolean allSelected;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setAndNotify(value.substring(0, maxLength));
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94144_(String text) {
        allSelected = false;
        setAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() {
        return value;
    }

    // Appends at the end (the cursor stays at the end), as far as the length limit allows.
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= ' ' && c != 127 && c != '\u00a7') {
                allowed.append(c);
            }
        }
        String joined = (allSelected ? "" : value) + allowed;
        m_94144_(joined);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || !active) {
            return false;
        }
        insertText(String.valueOf(character));
        return true;
    }

    /**
     * Backspace is the only key handled. Vanilla also takes the arrows, delete, home and end, and
     * the select-all, copy, cut and paste shortcuts.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !active || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            setAndNotify(allSelected ? "" : value.substring(0, value.length() - 1));
            allSelected = false;
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        allSelected = !isFocused() && !value.isEmpty();
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280637_(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280056_(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    public String describe() {
        return super.describe() + " value=\"" + value + "\"" + (isFocused() ? " focused" : "") + (allSelected ? " selected" : "");
    }

    /**
     * The responder runs only when the text actually changes. Vanilla setValue calls it on every
     * accepted set, even when the text is the same.
     */
    private void setAndNotify(String text) {
        if (text.equals(value)) {
            return;
        }
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }
}
