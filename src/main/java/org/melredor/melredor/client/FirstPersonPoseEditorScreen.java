/*
 * Lets the user pick one of five weapons and tune seven pose values for it with sliders. Every
 * slider change writes the whole values array to FirstPersonWeaponTransforms. weaponIndex and
 * values start from the held weapon's stored transform. Switching weapon or pressing Reset rereads
 * values and calls m_232761_, and m_7856_ builds its sliders from values. Each slider holds a 0 to
 * 1 position that is mapped into its row's MINIMUMS and MAXIMUMS range.
 */
package org.melredor.melredor.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Client-only editor for fine-tuning first-person weapon offsets. */
public class FirstPersonPoseEditorScreen extends Screen {
    /**
     * weaponIndex indexes both this array and FirstPersonWeaponTransforms, so the two orders must
     * match.
     */
    private static final String[] WEAPONS = {
        "Pistol", "Shotgun", "Rocket Launcher", "Sniper", "Grenade"
    };
    /**
     * LABELS, MINIMUMS and MAXIMUMS are parallel by index; entries 3 to 5 are angles.
     */
    private static final String[] LABELS = {"X", "Y", "Z", "Yaw", "Pitch", "Roll", "Scale"};
    private static final float[] MINIMUMS = {-10.0F, -10.0F, -10.0F, -180.0F, -180.0F, -180.0F, 0.01F};
    private static final float[] MAXIMUMS = {10.0F, 10.0F, 10.0F, 180.0F, 180.0F, 180.0F, 10.0F};

    private int weaponIndex = FirstPersonWeaponTransforms.heldWeaponIndex();
    private float[] values = FirstPersonWeaponTransforms.editorTransform(weaponIndex);

    public FirstPersonPoseEditorScreen() {
        super(Component.m_237113_("First-Person Weapon Pose"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Caps the panel at 360 wide with at least 15 pixels on each side; a width of 300 gives a
        // 270 panel at left 15.
        int panelWidth = Math.min(360, this.f_96543_ - 30);
        int left = (this.f_96543_ - panelWidth) / 2;
        int top = Math.max(36, (this.f_96544_ - 238) / 2);

        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> switchWeapon(-1))
                .m_252987_(left, top, 28, 20).m_253136_());
        // The middle button names the current weapon and also steps forward.
        m_142416_(Button.m_253074_(Component.m_237113_(WEAPONS[weaponIndex]), button -> switchWeapon(1))
                .m_252987_(left + 32, top, panelWidth - 64, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> switchWeapon(1))
                .m_252987_(left + panelWidth - 28, top, 28, 20).m_253136_());

        for (int i = 0; i < LABELS.length; i++) {
            // Rows are 24 apart from 28 below the weapon row, so the seventh (i = 6) sits at top +
            // 172 and ends before Reset and Done at top + 200.
            m_142416_(new ValueSlider(left, top + 28 + i * 24, panelWidth, 20, i, normalize(values[i], MINIMUMS[i], MAXIMUMS[i])));
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Reset"), button -> {
            FirstPersonWeaponTransforms.resetEditorTransform(weaponIndex);
            // Reread so later slider edits start from the reset transform.
            values = FirstPersonWeaponTransforms.editorTransform(weaponIndex);
            m_232761_();
        }).m_252987_(left, top + 200, (panelWidth - 6) / 2, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(left + (panelWidth + 6) / 2, top + 200, (panelWidth - 6) / 2, 20).m_253136_());
    }

    private void switchWeapon(int direction) {
        // floorMod wraps in both directions: index 0 with -1 gives 4, and 4 with +1 gives 0.
        weaponIndex = Math.floorMod(weaponIndex + direction, WEAPONS.length);
        values = FirstPersonWeaponTransforms.editorTransform(weaponIndex);
        m_232761_();
    }

    private void updateValue(int index, double normalized) {
        values[index] = Mth.m_14179_((float) normalized, MINIMUMS[index], MAXIMUMS[index]);
        // The stored transform follows the slider while it is dragged, not only when Done is
        // pressed.
        FirstPersonWeaponTransforms.setEditorTransform(weaponIndex, values);
    }

    private static double normalize(float value, float minimum, float maximum) {
        // Yaw 45 gives (45 + 180) / 360 = 0.625.
        return Mth.m_14036_((value - minimum) / (maximum - minimum), 0.0F, 1.0F);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2,
                Math.max(12, (this.f_96544_ - 238) / 2 - 24), 0xFFFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private final class ValueSlider extends AbstractSliderButton {
        private final int index;

        private ValueSlider(int x, int y, int width, int height, int index, double value) {
            super(x, y, width, height, Component.m_237119_(), value);
            this.index = index;
            // Run once here so the label shows the starting value before any drag.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            float displayed = Mth.m_14179_((float) f_93577_, MINIMUMS[index], MAXIMUMS[index]);
            m_93666_(Component.m_237113_(LABELS[index] + ": "
                    + String.format(Locale.ROOT, index >= 3 && index <= 5 ? "%.1f" : "%.3f", displayed)));
        }

        @Override
        protected void m_5697_() {
            updateValue(index, f_93577_);
        }
    }
}
