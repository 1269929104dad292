/*
 * A client-side editor for an AlphaMinerEntity's helmet variant and per-region armor colors, laid
 * out on a fixed 440x345 design that is scaled down to fit small windows. Each edit goes through
 * one working colors array for the selected region and is pushed straight onto the miner through
 * preview(), so the in-world and on-screen model show unsaved changes. The constructor captures
 * the miner's original look, and closing restores it unless Save or Reset & Close first set
 * committed. Saving, resetting, preset storage and closing each send their own network packet.
 */
package org.melredor.melredor.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.Random;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.item.MinerCustomizerItem;
import org.melredor.melredor.network.CloseMinerEditorPacket;
import org.melredor.melredor.network.GunNetwork;
import org.melredor.melredor.network.MinerAppearancePacket;
import org.melredor.melredor.network.SaveMinerPresetPacket;

public class MinerCustomizerScreen extends Screen {
    /**
     * Display names indexed by selectedRegion, so a selected region must stay within these
     * entries.
     */
    private static final String[] REGION_NAMES = {
            "Region 1", "Region 2", "Region 3", "Region 4", "Region 5", "Region 6", "Region 7",
            "Region 8", "Region 9", "Region 10", "Region 11", "Region 12", "Helmet", "Shield"
    };
    private static final int SWATCH_SIZE = 22, WHEEL_SIZE = 104;
    /**
     * Unscaled panel size; layout positions are computed in this space and then scaled by
     * interfaceScale when drawn.
     */
    private static final int DESIGNED_WIDTH = 440, DESIGNED_HEIGHT = 345;

    private final AlphaMinerEntity miner;
    /**
     * Snapshot of the miner's look when the screen opened, used by the close handler to undo
     * previews that were not committed.
     */
    private final boolean originallyCustom;
    private final int originalHelmet;
    private final int[] originalColors;
    /**
     * copiedColor is -1 until a color is copied or pasted, which tells pasteColor to read the
     * system clipboard instead.
     */
    private int helmet, selectedRegion, previewTicks, copiedColor = -1;
    private int[] colors;
    private float interfaceScale = 1f;
    private int layoutWidth, layoutHeight;
    /**
     * updatingFields is true only while controls are refreshed from colors, so the change
     * callbacks return early instead of writing back.
     */
    private boolean committed, updatingFields;
    private ChannelSlider redSlider, greenSlider, blueSlider, brightnessSlider;
    private EditBox hexBox;

    public MinerCustomizerScreen(AlphaMinerEntity miner) {
        super(Component.m_237113_("Miner Customizer"));
        this.miner = miner;
        originallyCustom = miner.hasCustomAppearance();
        originalHelmet = miner.getMinerHelmetVariant();
        // A miner without a custom look gets a palette seeded from its UUID, so reopening the
        // editor on the same miner suggests the same colors.
        originalColors = originallyCustom ? normalize(miner.getCustomArmorColors()) : randomPalette(miner);
        helmet = originalHelmet;
        // Edits go to a clone so originalColors stays intact for restoring on cancel.
        colors = originalColors.clone();
    }

    /**
     * Computes the scale and layout size, then creates every widget at layout coordinates and ends
     * by applying the starting colors to the controls and the miner.
     */
    @Override protected void m_7856_() {
        // Scale fits the design with a 4px margin per side and is never above 1; e.g. a 300x250
        // window gives min(292/440, 242/345) = 0.664, and the floor of 0.35 stops it shrinking
        // further.
        interfaceScale = Math.min(1f, Math.min((f_96543_ - 8f) / DESIGNED_WIDTH, (f_96544_ - 8f) / DESIGNED_HEIGHT));
        interfaceScale = Math.max(0.35f, interfaceScale);
        // Layout space is the screen size divided by the scale, about 452x377 in that example, so
        // the 440-wide panel centred in it fills the window once scaled back.
        layoutWidth = Math.round(f_96543_ / interfaceScale);
        layoutHeight = Math.round(f_96544_ / interfaceScale);
        int left = layoutWidth / 2 - DESIGNED_WIDTH / 2;
        int formX = left + 270;
        int top = layoutHeight / 2 - 174;
        
        // Helmet selection buttons
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { helmet = Math.floorMod(helmet - 1, AlphaMinerEntity.HELMET_VARIANT_COUNT); preview(); }).m_252987_(left + 12, top + 28, 28, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { helmet = Math.floorMod(helmet + 1, AlphaMinerEntity.HELMET_VARIANT_COUNT); preview(); }).m_252987_(left + 120, top + 28, 28, 20).m_253136_());
        
        // Color controls panel
        int controlY = top + 158;
        // The integer after setChannel is the bit shift of that channel inside 0xRRGGBB.
        brightnessSlider = m_142416_(new ChannelSlider(formX, controlY, 158, "Brightness", value -> setBrightness(value)));
        redSlider = m_142416_(new ChannelSlider(formX, controlY + 23, 158, "Red", value -> setChannel(16, value)));
        greenSlider = m_142416_(new ChannelSlider(formX, controlY + 46, 158, "Green", value -> setChannel(8, value)));
        blueSlider = m_142416_(new ChannelSlider(formX, controlY + 69, 158, "Blue", value -> setChannel(0, value)));
        hexBox = m_142416_(new EditBox(f_96547_, formX, controlY + 95, 76, 20, Component.m_237113_("Hex color")));
        // The hex box takes at most six characters and reports each change to hexChanged.
        hexBox.m_94199_(6); hexBox.m_94151_(this::hexChanged);
        
        // Action buttons row
        m_142416_(Button.m_253074_(Component.m_237113_("Randomize"), b -> { colors = randomPalette(new Random()); syncControls(); preview(); }).m_252987_(formX + 82, controlY + 95, 76, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Copy"), b -> copyColor()).m_252987_(formX, controlY + 120, 50, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Paste"), b -> pasteColor()).m_252987_(formX + 54, controlY + 120, 50, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("All Armor"), b -> applyColorToAllArmor()).m_252987_(formX + 108, controlY + 120, 50, 20).m_253136_());
        
        // Preset and bottom buttons
        m_142416_(Button.m_253074_(Component.m_237113_("Save Preset"), b -> savePreset()).m_252987_(left + 160, top + 205, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Load Preset"), b -> loadPreset()).m_252987_(left + 160, top + 230, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Copy Preset"), b -> copyPreset()).m_252987_(left + 160, top + 255, 100, 20).m_253136_());
        // Sets committed before closing so the close handler does not restore the old look; the
        // packet carries helmet 0, an empty color array and a final true, unlike Save's false.
        m_142416_(Button.m_253074_(Component.m_237113_("Reset & Close"), b -> { committed = true; miner.clearMinerAppearance(); GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(miner.m_19879_(), 0, new int[0], true)); m_7379_(); }).m_252987_(left + 12, top + 315, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_()).m_252987_(left + 160, top + 315, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save()).m_252987_(left + 308, top + 315, 120, 20).m_253136_());
        // Runs after every widget exists, because syncControls writes into the sliders and hex
        // box.
        syncControls(); preview();
    }

    /**
     * Draws everything inside a scaled pose, converting the real mouse position into layout space
     * for the model and the widgets.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Dividing by the scale turns screen pixels into layout units, matching where the widgets
        // were placed.
        float layoutMouseX = mouseX / interfaceScale, layoutMouseY = mouseY / interfaceScale;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(interfaceScale, interfaceScale, 1f);
        
        int left = layoutWidth / 2 - DESIGNED_WIDTH / 2;
        int top = layoutHeight / 2 - 174;
        
        // Main dark panel
        g.m_280509_(left, top, left + DESIGNED_WIDTH, top + DESIGNED_HEIGHT, 0xe0181c24);
        g.m_280637_(left, top, DESIGNED_WIDTH, DESIGNED_HEIGHT, 0xff67758c);
        
        // Title
        g.m_280653_(f_96547_, f_96539_, layoutWidth / 2, top + 8, 0xffffff);
        
        // Helmet label
        g.m_280137_(f_96547_, "Helmet " + (helmet + 1) + " / 15", left + 80, top + 34, 0xdde7ff);
        
        // Region label
        g.m_280056_(f_96547_, REGION_NAMES[selectedRegion], left + 270, top + 28, colors[selectedRegion] | 0xff000000, false);
        
        // Render 3D model
        final float fx = left + 80, fy = top + 180;
        // Passing the model position minus the mouse position makes the preview miner turn toward
        // the cursor.
        MinerCustomizerClient.renderPreview(() -> InventoryScreen.m_274545_(g, (int) fx, (int) fy + 120, 62, fx - layoutMouseX, fy - layoutMouseY, miner));
        
        // Shield particle preview
        if (selectedRegion == AlphaMinerEntity.SHIELD_COLOR_INDEX) {
            renderShieldParticlePreview(g, left + 80, top + 190, partialTick);
        }
        
        // Color swatches, 4 per row
        int swatchX = left + 160, swatchY = top + 60;
        for (int i = 0; i < colors.length; i++) {
            // Four swatches per row on a 25px column and 31px row pitch; region 5 lands one column
            // right and one row down from the first swatch.
            int x = swatchX + i % 4 * 25, y = swatchY + i / 4 * 31;
            g.m_280509_(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xff000000 | colors[i]);
            // A border of -1 is opaque white and marks the selected region.
            g.m_280637_(x - 1, y - 1, SWATCH_SIZE + 2, SWATCH_SIZE + 2, i == selectedRegion ? -1 : 0xff596273);
            g.m_280137_(f_96547_, Integer.toString(i + 1), x + SWATCH_SIZE / 2, y + SWATCH_SIZE + 2, 0xc8ffffff);
        }
        
        // Color wheel panel
        int wheelX = left + 297, wheelY = top + 43;
        renderColorWheel(g, wheelX, wheelY);
        g.m_280056_(f_96547_, "Hue / saturation", left + 306, top + 148, 0xaab7c8, false);
        
        // Status text
        g.m_280056_(f_96547_, "The miner is frozen while this editor is open.", left + 12, top + 299, 0xaab7c8, false);
        
        // Render widgets
        super.m_88315_(g, Math.round(layoutMouseX), Math.round(layoutMouseY), partialTick);
        g.m_280168_().m_85849_();
        RenderSystem.enableBlend();
    }

    /**
     * Mouse input arrives in screen pixels and is divided by the scale first, so hit tests use the
     * same layout coordinates as drawing.
     */
    @Override public boolean m_6375_(double mx, double my, int button) {
        mx /= interfaceScale; my /= interfaceScale;
        int left = layoutWidth / 2 - DESIGNED_WIDTH / 2, top = layoutHeight / 2 - 174;
        // Check color wheel click
        if (selectFromColorWheel(mx, my, left + 297, top + 43)) return true;
        // Check swatch clicks
        int swatchX = left + 160, swatchY = top + 60;
        for (int i = 0; i < colors.length; i++) {
            int x = swatchX + i % 4 * 25, y = swatchY + i / 4 * 31;
            // A swatch click selects that region and refreshes the sliders and hex box from its
            // color without changing any color.
            if (mx >= x && mx < x + SWATCH_SIZE && my >= y && my < y + SWATCH_SIZE) {
                selectedRegion = i;
                syncControls();
                return true;
            }
        }
        // Clicks outside the wheel and swatches reach the widgets, in layout coordinates.
        return super.m_6375_(mx, my, button);
    }

    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        mx /= interfaceScale; my /= interfaceScale; dx /= interfaceScale; dy /= interfaceScale;
        int left = layoutWidth / 2 - DESIGNED_WIDTH / 2, top = layoutHeight / 2 - 174;
        // Only the primary button drags the wheel marker, while a plain click on the wheel accepts
        // any button.
        if (button == 0 && selectFromColorWheel(mx, my, left + 297, top + 43)) return true;
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override public boolean m_6348_(double mx, double my, int button) {
        // Release coordinates are scaled the same way so a slider drag ends at the right position.
        return super.m_6348_(mx / interfaceScale, my / interfaceScale, button);
    }

    @Override public boolean m_7043_() { return false; }
    @Override public void m_86600_() { super.m_86600_(); previewTicks++; }

    /**
     * Restores the original helmet and colors, or clears the custom look if there was none, unless
     * a save or reset already committed. The close packet is sent on every path.
     */
    @Override public void m_7379_() {
        if (!committed) {
            if (originallyCustom) miner.setMinerAppearance(originalHelmet, originalColors);
            else miner.clearMinerAppearance();
        }
        GunNetwork.CHANNEL.sendToServer(new CloseMinerEditorPacket(miner.m_19879_()));
        super.m_7379_();
    }

    /**
     * Marks the edit committed before closing so the close handler keeps the new look instead of
     * reverting it.
     */
    private void save() {
        committed = true; miner.setMinerAppearance(helmet, colors);
        // The packet gets its own copy of the colors array, separate from the one the screen keeps
        // editing.
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(miner.m_19879_(), helmet, colors.clone(), false));
        m_7379_();
    }

    /**
     * Stores the preset on the held customizer locally and sends it to the server; does nothing if
     * no customizer stack is found.
     */
    private void savePreset() { ItemStack customizer = getCustomizerStack(); if (customizer.m_41619_()) return; MinerCustomizerItem.savePreset(customizer, helmet, colors); GunNetwork.CHANNEL.sendToServer(new SaveMinerPresetPacket(helmet, colors.clone())); }

    /**
     * Loaded colors are normalized, so a stored preset of a different length still yields a full
     * palette with white filling the gaps.
     */
    private void loadPreset() {
        ItemStack customizer = getCustomizerStack();
        if (!MinerCustomizerItem.hasPreset(customizer)) return;
        helmet = MinerCustomizerItem.getPresetHelmet(customizer);
        colors = normalize(MinerCustomizerItem.getPresetColors(customizer));
        syncControls(); preview();
    }

    private void copyPreset() {
        // Builds text such as MinerPreset{helmet:3,colors:[#FF8000,...]}, with the helmet shown
        // one-based.
        StringBuilder preset = new StringBuilder("MinerPreset{helmet:").append(helmet + 1).append(",colors:[");
        for (int i = 0; i < colors.length; i++) { if (i > 0) preset.append(','); preset.append(String.format(Locale.ROOT, "#%06X", colors[i])); }
        preset.append("]}");
        Minecraft.m_91087_().f_91068_.m_90911_(preset.toString());
        if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Miner preset copied to clipboard"), true);
    }

    /**
     * The alpha bits are masked off so the copied value is a plain 0xRRGGBB and never the -1
     * sentinel.
     */
    private void copyColor() { copiedColor = colors[selectedRegion] & 0xFFFFFF; Minecraft.m_91087_().f_91068_.m_90911_(String.format(Locale.ROOT, "#%06X", copiedColor)); showStatus("Copied " + REGION_NAMES[selectedRegion] + " color"); }

    /**
     * Prefers the color copied inside the editor; otherwise it accepts clipboard text like
     * "#ff8000" or "ff8000", which parses to 0xFF8000.
     */
    private void pasteColor() {
        int color = copiedColor;
        if (color < 0) {
            String clipboard = Minecraft.m_91087_().f_91068_.m_90876_().trim();
            if (clipboard.startsWith("#")) clipboard = clipboard.substring(1);
            // Text of any length other than six, or that is not valid hex, leaves color at -1 and
            // the paste is refused.
            try { if (clipboard.length() == 6) color = Integer.parseInt(clipboard, 16) & 0xFFFFFF; } catch (NumberFormatException ignored) { color = -1; }
        }
        if (color < 0) { showStatus("Copy a color first"); return; }
        // Keeps a pasted clipboard color so later pastes reuse it without reading the clipboard
        // again.
        copiedColor = color;
        colors[selectedRegion] = color;
        syncControls(); preview(); showStatus("Pasted color to " + REGION_NAMES[selectedRegion]);
    }

    /**
     * Copies the selected color to every index below SHIELD_COLOR_INDEX, so the shield entry and
     * any later entries keep their colors.
     */
    private void applyColorToAllArmor() { int color = colors[selectedRegion] & 0xFFFFFF; for (int i = 0; i < AlphaMinerEntity.SHIELD_COLOR_INDEX; i++) colors[i] = color; syncControls(); preview(); showStatus("Applied color to all armor parts"); }

    private void showStatus(String message) { if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(message), true); }

    /**
     * Uses the main hand if it holds the customizer, otherwise falls back to the off-hand whatever
     * it holds; with no player it returns the empty stack.
     */
    private ItemStack getCustomizerStack() { if (Minecraft.m_91087_().f_91074_ == null) return ItemStack.f_41583_; ItemStack mainHand = Minecraft.m_91087_().f_91074_.m_21205_(); return mainHand.m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get()) ? mainHand : Minecraft.m_91087_().f_91074_.m_21206_(); }

    /**
     * Replaces one byte of the color; e.g. shift 8 and value 0x40 turn 0x123456 into 0x124056.
     * Only the hex box is refreshed, so the slider being dragged is not reset.
     */
    private void setChannel(int shift, int value) { if (updatingFields) return; int mask = 0xFF << shift; colors[selectedRegion] = (colors[selectedRegion] & ~mask) | (value << shift); syncHex(); preview(); }
    /**
     * Keeps the current hue and saturation and takes the slider as the new brightness, then
     * refreshes the RGB sliders to match.
     */
    private void setBrightness(int value) { if (updatingFields) return; float[] hsv = rgbToHsv(colors[selectedRegion]); colors[selectedRegion] = Mth.m_14169_(hsv[0], hsv[1], value / 255f); syncControls(); preview(); }
    /**
     * Only a complete six-digit entry changes the color, so partial typing leaves it unchanged.
     */
    private void hexChanged(String value) { if (updatingFields || value.length() != 6) return; try { colors[selectedRegion] = Integer.parseInt(value, 16) & 0xFFFFFF; syncControls(); preview(); } catch (NumberFormatException ignored) {} }
    /**
     * Sets every control from the selected color with the guard on, so the writes do not re-enter
     * the setters.
     */
    private void syncControls() { updatingFields = true; int color = colors[selectedRegion]; brightnessSlider.setChannel(Math.round(rgbToHsv(color)[2] * 255f)); redSlider.setChannel((color >> 16) & 255); greenSlider.setChannel((color >> 8) & 255); blueSlider.setChannel(color & 255); hexBox.m_94144_(String.format(Locale.ROOT, "%06X", color)); updatingFields = false; }
    private void syncHex() { updatingFields = true; hexBox.m_94144_(String.format(Locale.ROOT, "%06X", colors[selectedRegion])); updatingFields = false; }
    private void preview() { miner.setMinerAppearance(helmet, colors); }
    
    private void renderColorWheel(GuiGraphics g, int x, int y) {
        float radius = WHEEL_SIZE / 2f;
        // Samples every second pixel and fills a 2x2 cell, measuring from the cell centre; cells
        // farther than the radius are skipped.
        for (int py = 0; py < WHEEL_SIZE; py += 2) for (int px = 0; px < WHEEL_SIZE; px += 2) {
            float dx = px + 1 - radius, dy = py + 1 - radius, length = Mth.m_14116_(dx * dx + dy * dy) / radius;
            if (length > 1f) continue;
            // atan2 yields -pi..pi; dividing by 2pi, adding 1 and taking mod 1 maps every
            // direction to a hue in 0..1, and distance from the centre is saturation.
            float hue = (float) ((Math.atan2(dy, dx) / (Math.PI * 2.0)) + 1.0) % 1f;
            int color = Mth.m_14169_(hue, length, 1f);
            g.m_280509_(x + px, y + py, x + px + 2, y + py + 2, 0xff000000 | color);
        }
        int selected = colors[selectedRegion];
        float[] hsv = rgbToHsv(selected);
        double angle = hsv[0] * Math.PI * 2;
        // The marker inverts the wheel mapping, placed at the hue angle and at saturation times
        // radius from the centre.
        int mx = x + Math.round(radius + (float) Math.cos(angle) * hsv[1] * radius);
        int my = y + Math.round(radius + (float) Math.sin(angle) * hsv[1] * radius);
        g.m_280637_(mx - 3, my - 3, 7, 7, 0xff000000);
        g.m_280637_(mx - 2, my -2, 5, 5, 0xffffffff);
    }

    /**
     * Animates 24 small squares in the shield color around the model, driven by the tick counter
     * plus partialTick for smooth motion.
     */
    private void renderShieldParticlePreview(GuiGraphics g, int rootX, int rootY, float partialTick) {
        int color = colors[AlphaMinerEntity.SHIELD_COLOR_INDEX] & 0xFFFFFF;
        float age = previewTicks + partialTick;

        for (int i = 0; i < 24; i++) {
            float phase = i * 19.371f;
            // Each square falls at its own speed and wraps every 115 units; e.g. i = 4 moves 0.87
            // per tick, and the phase offset spreads the squares apart.
            float fall = (age * (0.55f + (i % 5) * 0.08f) + phase) % 115f;
            float angle = phase + age * (0.018f + (i % 3) * 0.006f);
            // Horizontal swing radius runs from 30 to 49.2 by i mod 7, and x follows the cosine of
            // a slowly turning angle.
            float radius = 30f + (i % 7) * 3.2f;
            int x = rootX + Math.round(Mth.m_14089_(angle) * radius);
            int y = rootY - 57 + Math.round(fall);
            int size = 2 + i % 3;
            // A 0x38 alpha gives the one-pixel outline drawn behind each square a faint glow.
            int fade = 0x38000000 | color;

            g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, fade);
            g.m_280509_(x, y, x + size, y + size, 0xff000000 | color);
        }
    }

    /**
     * Returns false outside the wheel; inside, it sets hue and saturation from the point and keeps
     * the current brightness.
     */
    private boolean selectFromColorWheel(double mx, double my, int x, int y) {
        float radius = WHEEL_SIZE / 2f;
        float dx = (float) mx - (x + radius), dy = (float) my - (y + radius);
        float length = Mth.m_14116_(dx * dx + dy * dy) / radius;
        if (length > 1f) return false;
        float hue = (float) ((Math.atan2(dy, dx) / (Math.PI * 2.0)) + 1.0) % 1f;
        // Brightness is raised to at least 0.08 so picking on the wheel from black still gives a
        // visible color.
        float value = Math.max(0.08f, rgbToHsv(colors[selectedRegion])[2]);
        colors[selectedRegion] = Mth.m_14169_(hue, length, value);
        syncControls(); preview();
        return true;
    }
    
    /**
     * Standard RGB to HSV, each part 0..1; e.g. 0xFF8000 gives hue 0.084, saturation 1 and value
     * 1. Grey or black gets hue 0, and black gets saturation 0.
     */
    private static float[] rgbToHsv(int color) { float red = ((color >> 16) & 255) / 255f, green = ((color >> 8) & 255) / 255f, blue = (color & 255) / 255f, max = Math.max(red, Math.max(green, blue)), min = Math.min(red, Math.min(green, blue)), delta = max - min, hue = 0f; if (delta > 0.0001f) { if (max == red) hue = ((green - blue) / delta / 6f); else if (max == green) hue = (2f + (blue - red) / delta) / 6f; else hue = (4f + (red - green) / delta) / 6f; if (hue < 0f) hue += 1f; } return new float[]{hue, max <= 0f ? 0f : delta / max, max}; }
    /**
     * Pads or trims to ARMOR_COLOR_COUNT, strips alpha bits and fills missing entries with white.
     */
    private static int[] normalize(int[] input) { int[] colors = new int[AlphaMinerEntity.ARMOR_COLOR_COUNT]; for (int i = 0; i < colors.length; i++) colors[i] = i < input.length ? input[i] & 0xFFFFFF : 0xFFFFFF; return colors; }
    /**
     * Mixing both UUID halves gives a seed unique to the miner, and the same seed gives the same
     * palette each time.
     */
    private static int[] randomPalette(AlphaMinerEntity miner) { return randomPalette(new Random(miner.m_20148_().getMostSignificantBits() ^ Long.rotateLeft(miner.m_20148_().getLeastSignificantBits(), 21))); }
    /**
     * Hues are spaced evenly around the wheel and rotated by a random start index, with saturation
     * 0.72 to 0.92 and brightness 0.12 to 1.
     */
    private static int[] randomPalette(Random random) { int[] colors = new int[AlphaMinerEntity.ARMOR_COLOR_COUNT]; int hue = random.nextInt(colors.length); for (int i = 0; i < colors.length; i++) { float value = (float) Math.floorMod(i + hue, colors.length) / colors.length; colors[i] = Mth.m_14169_(value, 0.72f + random.nextFloat() * 0.20f, 0.12f + random.nextFloat() * 0.88f); } return colors; }

    /**
     * A 0..255 slider that reports through its setter only when the user moves it.
     */
    private static final class ChannelSlider extends AbstractSliderButton {
        private final String label;
        private final IntConsumer setter;
        
        private ChannelSlider(int x, int y, int width, String label, IntConsumer setter) {
            // The starting position is full (255) until syncControls sets the real channel.
            super(x, y, width, 20, Component.m_237119_(), 1.0);
            this.label = label;
            this.setter = setter;
            m_5695_();
        }
        /**
         * Moves the handle and label without calling the setter, so refreshing a control does not
         * change colors.
         */
        void setChannel(int channel) {
            f_93577_ = Mth.m_14008_(channel / 255.0, 0.0, 1.0);
            m_5695_();
        }
        @Override protected void m_5695_() {
            this.m_93666_(Component.m_237113_(label + ": " + Math.round(f_93577_ * 255.0)));
        }
        /**
         * Converts the 0..1 slider position to the nearest integer 0..255 and passes it on.
         */
        @Override protected void m_5697_() {
            setter.accept(Mth.m_14045_((int) Math.round(f_93577_ * 255.0), 0, 255));
        }
    }
}
