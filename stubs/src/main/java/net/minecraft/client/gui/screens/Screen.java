// Stand-in for net.minecraft.client.gui.screens.Screen: a titled screen holding widgets and passing mouse and keys to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private AbstractWidget dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        clearWidgets();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    private void clearWidgets() {
        widgets.clear();
        focused = null;
        dragging = null;
    }

    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }

    /**
     * Fills a flat translucent colour. Vanilla draws a gradient when a level is loaded and a dirt
     * texture when none is.
     */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        minecraft.m_91152_(null);
    }

    public void removed() {
    }

    public boolean m_7043_() {
        return true;
    }

    // Like vanilla: the first widget that takes the click gets the focus, and with the left button it is dragged.
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                if (!widgets.contains(widget)) {
                    return true; // its action rebuilt or closed the screen
                }
                setFocused(widget);
                if (button == 0) {
                    dragging = widget;
                }
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dragging != null && button == 0 && dragging.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * The release goes to the widget that took the press, whereas vanilla sends it to whichever
     * widget is under the mouse.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        AbstractWidget released = dragging;
        dragging = null;
        return released != null && released.mouseReleased(mouseX, mouseY, button);
    }

    public boolean charTyped(char character, int modifiers) {
        return focused != null && focused.charTyped(character, modifiers);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when m_7043_ is overridden to return false, whereas
        // vanilla closes only when that method returns true. Tab and arrow focus moves are not
        // handled here.
        if (keyCode == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }
}
