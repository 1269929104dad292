/*
 * Exercises the miner customizer: opening its screen on a summoned miner, editing and saving, and
 * applying a saved preset with sneak and use. It also covers the server's checks on appearance and
 * preset packets, restoring the look on every way of closing, and the hex input filter.
 * openOnMiner boots a game, summons a miner, gives the customizer and faces the miner, so a
 * following use targets it. run fails the test on any error line, so each step also asserts that
 * its commands were accepted.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.item.MinerCustomizerItem;
import org.melredor.melredor.network.GunNetwork;
import org.melredor.melredor.network.MinerAppearancePacket;
import org.melredor.melredor.network.SaveMinerPresetPacket;

// Screen pixels of the customizer's controls on the launcher's 427x240 GUI (the layout is drawn at interfaceScale 0.672).
class CustomizerTest {
    /**
     * These positions match only the current layout and GUI size; any change to either moves the
     * controls away from them.
     */
    private static final String NEXT_HELMET = "click 155 28", SWATCH_2 = "click 197 50", HEX = "click 270 180", EMPTY = "click 100 150",
            RANDOMIZE = "click 327 180", SAVE_PRESET = "click 206 147", CANCEL = "click 213 221", SAVE = "click 312 221";

    private Main game;

    private AlphaMinerEntity openOnMiner() {
        game = Main.boot();
        run("/summon melredor:alphaminer 0 0 3", "tick 10", "/give melredor:miner_customizer", "face 2");
        return (AlphaMinerEntity) game.level.m_6815_(2);
    }

    private List<String> run(String... lines) {
        EventLog.clear();
        for (String line : lines) game.run(line);
        assertFalse(EventLog.lines().stream().anyMatch(l -> l.startsWith("error")), EventLog.lines().toString());
        return EventLog.lines();
    }

    /**
     * Fills all 14 colour regions with one value; 14 is the only length the server accepts.
     */
    private static int[] colors(int color) {
        int[] colors = new int[14];
        Arrays.fill(colors, color);
        return colors;
    }

    private int hexOf(AlphaMinerEntity miner, int region) {
        // The miner's live colours, as the preview or an accepted save left them.
        return miner.getCustomArmorColors()[region];
    }

    @Test
    void editAndSaveThroughTheScreen() {
        AlphaMinerEntity miner = openOnMiner();
        assertTrue(run("use").contains("screen-open Miner Customizer"));
        // m_21525_ must be true while the screen is open and false once the session ends.
        assertTrue(miner.m_21525_(), "frozen while the editor is open");
        int helmet = miner.getMinerHelmetVariant();
        run(NEXT_HELMET, SWATCH_2, HEX, "type FF0000", SAVE_PRESET);
        // Helmets are shown one-based, so variant v appears as v + 1. The next helmet wraps at 15:
        // variant 14 goes to 0 and shows as Helmet 1.
        assertTrue(run("tooltip").containsAll(List.of("tooltip 1 miner_customizer foil", "tooltip Saved miner preset: Helmet " + ((helmet + 1) % 15 + 1))));
        assertTrue(run(SAVE).contains("screen-close"));
        assertEquals((helmet + 1) % 15, miner.getMinerHelmetVariant());
        // After SWATCH_2, the hex typed into the box is stored in region 1.
        assertEquals(0xFF0000, hexOf(miner, 1));
        assertFalse(miner.m_21525_(), "released on save");
        // The entity line for #2 shows the new helmet and no noai flag, so the save did not leave
        // the mob frozen.
        assertTrue(run("entities").stream().anyMatch(l -> l.startsWith("#2 ") && l.contains("look=helmet " + ((helmet + 1) % 15 + 1)) && !l.contains("noai")));

        // Sneak + use with the saved preset applies it at once, without the screen.
        miner.clearMinerAppearance();
        assertFalse(run("sneak on", "use").contains("screen-open Miner Customizer"));
        assertEquals((helmet + 1) % 15, miner.getMinerHelmetVariant());
        assertEquals(0xFF0000, hexOf(miner, 1));
    }

    @Test
    void serverRefusesAppearanceFromFarAwayWithoutTheCustomizerOrMalformed() {
        AlphaMinerEntity miner = openOnMiner();
        int id = miner.m_19879_();
        double x = miner.m_20185_(), z = miner.m_20189_();
        // 8.5 blocks away, just past the 8-block limit that the assertion names.
        run("tp " + x + " 0 " + (z + 8.5));
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, 3, colors(0x123456), false));
        assertFalse(miner.hasCustomAppearance(), "more than 8 blocks away");

        // Within 2 blocks again, but slot 1 does not hold the customizer.
        run("tp " + x + " 0 " + (z + 2), "select 1");
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, 3, colors(0x123456), false));
        assertFalse(miner.hasCustomAppearance(), "not holding the customizer");

        run("select 0");
        // Helmets 15 and -1 fall outside 0-14, and 13 colours is one short, so all three packets
        // are refused.
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, 15, colors(0x123456), false));
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, -1, colors(0x123456), false));
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, 3, new int[13], false));
        assertFalse(miner.hasCustomAppearance(), "helmet outside 0-14 or colours not 14");
        // game.run is called directly, so these two lines skip run's check for error lines.
        game.run("face " + id);
        game.run("use");
        GunNetwork.CHANNEL.sendToServer(new SaveMinerPresetPacket(15, colors(0x123456)));
        assertFalse(MinerCustomizerItem.hasPreset(game.serverPlayer.m_21205_()), "preset helmet outside 0-14");

        // A valid packet from close range, with the customizer held, is applied: it sets region 13
        // and ends the freeze.
        GunNetwork.CHANNEL.sendToServer(new MinerAppearancePacket(id, 3, colors(0x123456), false));
        assertEquals(3, miner.getMinerHelmetVariant());
        assertEquals(0x123456, hexOf(miner, 13));
        assertFalse(miner.m_21525_(), "an accepted packet ends the session");
    }

    @Test
    void presetsKeepRgbOnlyAndTheHelmetModulo15() {
        AlphaMinerEntity miner = openOnMiner();
        // 0xAB00FF00 has AB in its top byte; the stored colours keep only 0x00FF00.
        GunNetwork.CHANNEL.sendToServer(new SaveMinerPresetPacket(14, colors(0xAB00FF00)));
        ItemStack stack = game.serverPlayer.m_21205_();
        assertArrayEquals(colors(0x00FF00), MinerCustomizerItem.getPresetColors(stack));
        assertEquals(14, MinerCustomizerItem.getPresetHelmet(stack));

        // Helmet 16 is stored as 16 mod 15 = 1. The single colour given fills region 0, and the
        // other 13 regions are filled with white.
        MinerCustomizerItem.savePreset(stack, 16, new int[] {0xFF112233});
        CompoundTag preset = stack.m_41783_().m_128469_("MinerPreset");
        assertEquals(1, preset.m_128451_("Helmet"));
        int[] expected = colors(0xFFFFFF);
        expected[0] = 0x112233;
        assertArrayEquals(expected, preset.m_128465_("Colors"));

        preset.m_128405_("Helmet", 17); // a tag written elsewhere is read modulo 15 too
        // 17 mod 15 = 2, which the tooltip shows one-based as Helmet 3.
        assertTrue(run("tick 1", "tooltip").contains("tooltip Saved miner preset: Helmet 3"));
        run("sneak on", "use");
        // Sneak and use apply the edited tag: helmet 2 with the white-padded colours.
        assertEquals(2, miner.getMinerHelmetVariant());
        assertArrayEquals(expected, miner.getCustomArmorColors());
    }

    @Test
    void cancelAndEveryOtherCloseRestoreTheAppearanceAndReleaseTheMiner() {
        AlphaMinerEntity miner = openOnMiner();
        miner.setMinerAppearance(4, colors(0x445566));
        run("use", NEXT_HELMET, RANDOMIZE, HEX, "type 000000");
        // The preview changes the miner live, so helmet 4 becomes 5 before anything is saved.
        assertEquals(5, miner.getMinerHelmetVariant(), "the preview shows the edit");
        assertTrue(run(CANCEL).contains("screen-close"));
        assertEquals(4, miner.getMinerHelmetVariant());
        assertArrayEquals(colors(0x445566), miner.getCustomArmorColors());
        assertFalse(miner.m_21525_());

        miner.clearMinerAppearance();
        // A miner with no custom look before opening has none after close, even though randomize
        // changed the preview.
        run("use", RANDOMIZE, "close");
        assertFalse(miner.hasCustomAppearance(), "a miner without a custom look gets none");
        assertFalse(miner.m_21525_());

        // Moving 11 blocks away with the screen still open ends the session by the next tick.
        run("use", "tp " + miner.m_20185_() + " 0 " + (miner.m_20189_() + 11), "tick 1");
        assertFalse(miner.m_21525_(), "released when the player walks away");
        // close shuts the leftover screen; the player then comes back, faces the miner and opens a
        // new session.
        run("close", "tp " + miner.m_20185_() + " 0 " + (miner.m_20189_() - 2), "face 2", "use");
        assertTrue(miner.m_21525_());
        run("drop", "tick 1");
        assertFalse(miner.m_21525_(), "released when the customizer is dropped");
    }

    @Test
    void aMinerBeingCustomizedHoldsFireAndASaveKeepsNoFreeze() {
        AlphaMinerEntity miner = openOnMiner();
        // The armed miner is aimed at this zombie miner, 14 blocks off, using the two calls below.
        run("/summon melredor:zombie_miner 0 0 14");
        miner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Murder_minecraft.MURDER_PISTOL.get()));
        Mob dummy = (Mob) game.level.m_6815_(3);
        dummy.m_21557_(true);
        miner.m_6710_(dummy);
        List<String> lines = run("use", "tick 60");
        // Sixty ticks without a pistol_shoot sound show that a miner in a session does not fire.
        assertFalse(lines.stream().anyMatch(l -> l.contains("pistol_shoot")), "no shot while frozen");

        run("reload 2");
        // reload 2 re-creates the miner from its saved data. The copy, entity 4, is not frozen, so
        // the freeze is not part of the save.
        assertFalse(((AlphaMinerEntity) game.level.m_6815_(4)).m_21525_(), "the freeze belongs to the session, not the save");
    }

    @Test
    void theHexBoxTakesOnlySixHexDigits() {
        AlphaMinerEntity miner = openOnMiner();
        // Eight digits are cut down to the first six.
        run("use", HEX, "type 12345678");
        assertTrue(run("screen").stream().anyMatch(l -> l.contains("EditBox") && l.contains("value=\"123456\"")));
        assertEquals(0x123456, hexOf(miner, 0));
        // Each of these has a character that is not a hex digit, or fewer than six digits, so
        // region 0 keeps 0x123456.
        for (String text : List.of("12345G", "#12345", "abc")) {
            run(EMPTY, HEX, "type " + text);
            assertEquals(0x123456, hexOf(miner, 0), text);
        }
        // Lower-case digits are accepted and read as 0xABCDEF.
        run(EMPTY, HEX, "type abcdef");
        assertEquals(0xABCDEF, hexOf(miner, 0));
    }
}
