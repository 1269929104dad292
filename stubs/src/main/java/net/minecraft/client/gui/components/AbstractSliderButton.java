// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton: a 0..1 slider set from the mouse x on click and drag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Arrow keys do not move this slider, because it keeps the base keyPressed that returns false. The
 * vanilla slider steps its value left and right by one pixel's worth.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_WIDTH = 8;
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    public String describe() {
        return super.describe() + String.format(java.util.Locale.ROOT, " value=%.3f", f_93577_);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        int handleX = x + (int) (f_93577_ * (width - HANDLE_WIDTH));
        graphics.m_280509_(handleX, y, handleX + HANDLE_WIDTH, y + height, 0xFFC6C6C6);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double value = (mouseX - (x + HANDLE_WIDTH / 2.0)) / (width - HANDLE_WIDTH);
        value = Math.max(0.0, Math.min(1.0, value));
        double old = f_93577_;
        f_93577_ = value;
        if (old != value) {
            m_5697_();
        }
        m_5695_();
    }
}
