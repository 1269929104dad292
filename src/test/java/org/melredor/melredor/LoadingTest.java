/*
 * Boots one game for the whole class in a static block, capturing standard error during the boot.
 * The tests then check the setup log lines, the mod's registry entries, the creative tabs, the
 * spawn eggs and how bad input is reported. Every test shares GAME, so entities that one test
 * summons stay for later tests unless they are removed, as the spawn egg test does.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {
    private static final String LOG;
    private static final Main GAME;

    static {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush, and System.err is restored in finally even if the boot throws, so output
        // after the boot goes to the console again.
        System.setErr(new PrintStream(captured, true));
        try {
            GAME = Main.boot();
        } finally {
            System.setErr(err);
        }
        // Read only once the boot has returned, when all of its setup output is in the buffer.
        LOG = captured.toString();
    }

    private static List<String> run(String... lines) {
        // Clearing first limits the returned lines to this call's output; the list is not copied.
        EventLog.clear();
        for (String line : lines) GAME.run(line);
        return EventLog.lines();
    }

    @Test
    void loadingLogsSetupAndRegistersTheModsObjects() {
        // These lines come from the config defaults: the dirt line is on, the number is 42 and the
        // item is iron ingot.
        for (String line : List.of("HELLO FROM COMMON SETUP", "DIRT BLOCK >> minecraft:dirt", "The magic number is... 42",
                "ITEM >> iron_ingot", "HELLO FROM CLIENT SETUP", "MINECRAFT NAME >> Player", "HELLO from server starting")) {
            assertTrue(LOG.contains(line), line + " in " + LOG);
        }
        // Common setup must be logged before client setup.
        assertTrue(LOG.indexOf("HELLO FROM COMMON SETUP") < LOG.indexOf("HELLO FROM CLIENT SETUP"));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("melredor:example_block")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("melredor:murder_sniper")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("melredor:coach_fall")));
        assertTrue(ForgeRegistries.PARTICLE_TYPES.containsKey(new ResourceLocation("melredor:grenade_fuse")));
        // Exactly ten entity types are registered under the melredor namespace.
        assertEquals(10, ForgeRegistries.ENTITY_TYPES.getKeys().stream().filter(key -> key.getNamespace().equals("melredor")).count());

        // creative prints each creative tab with its icon and its item list.
        List<String> lines = run("/summon melredor:alphaminer 0 0 5", "/summon melredor:coach 4 0 5", "entities", "creative");
        assertTrue(lines.stream().anyMatch(line -> line.contains("melredor:alphaminer") && line.contains("health=24.0")), lines.toString());
        assertTrue(lines.stream().anyMatch(line -> line.contains("melredor:coach") && line.contains("health=30.0")), lines.toString());
        assertTrue(lines.contains("tab melredor:example_tab icon=melredor:alphaminer_spawn_egg items=[melredor:example_item, "
                + "melredor:alphaminer_spawn_egg, melredor:zombie_miner_spawn_egg, melredor:coach_spawn_egg, "
                + "melredor:demo_animation_spawn_egg, melredor:murder_pistol, melredor:murder_shotgun, "
                + "melredor:murder_rocket_launcher, melredor:murder_sniper, melredor:murder_grenade, melredor:miner_customizer]"), lines.toString());
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("tab minecraft:spawn_eggs") && line.endsWith("items=[melredor:alphaminer_spawn_egg, "
                + "melredor:zombie_miner_spawn_egg, melredor:coach_spawn_egg, melredor:demo_animation_spawn_egg]")), lines.toString());
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("tab minecraft:building_blocks") && line.endsWith("items=[melredor:example_block]")));
    }

    @Test
    void eachSpawnEggSpawnsItsMobWhereItIsUsed() {
        for (String type : List.of("alphaminer", "zombie_miner", "coach", "demo_animation")) {
            // Each egg is used while looking straight down from 10.5 0 10.5, and the mob must
            // appear at exactly that spot.
            List<String> lines = run("/give melredor:" + type + "_spawn_egg", "tp 10.5 0 10.5", "look 0 90", "use", "entities");
            assertTrue(lines.stream().anyMatch(line -> line.contains(" melredor:" + type + " 10.50 0.00 10.50")), lines.toString());
            // Every entity except the player is then removed and a tick passes, so an earlier mob
            // cannot satisfy the next egg's check.
            GAME.level.entityList().stream().filter(e -> e != GAME.serverPlayer).forEach(e -> e.m_146870_());
            run("tick");
        }
    }

    @Test
    void aMistypedLineOrUnknownCommandPrintsAnErrorAndTheGameGoesOn() {
        // Four of the five lines are bad: an unknown word, an unknown command, a pose command with
        // too few numbers and a tick count that is not a number. creative still runs after them
        // and prints a tab line last.
        List<String> lines = run("jump", "/nosuchcommand", "/mmpistolpose set 1 2", "tick x", "creative");
        assertEquals(4, lines.stream().filter(line -> line.startsWith("error ")).count(), lines.toString());
        assertTrue(lines.get(lines.size() - 1).startsWith("tab "));
    }
}
