/*
 * Writes a common config file before booting, so the mod's setup log reflects those values. The
 * test then checks captured standard error for the intro with the magic number and both listed
 * items, with no default iron ingot and no dirt block line. The file is deleted and System.err
 * restored even if the boot fails.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (see the pom), so the mod loads with the config file written here. */
class ConfigTest {
    @Test
    void commonSetupLogsTheValuesFromTheConfigFile() throws Exception {
        Path file = Path.of("config", "melredor-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "# written by the test\nlogDirtBlock = false\nmagicNumber = 7\n"
                + "magicNumberIntroduction = \"Lucky: \"\nitems = [\"minecraft:gunpowder\", \"melredor:murder_pistol\"]\n");
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes everything printed during the boot reach the buffer before it is read.
        System.setErr(new PrintStream(captured, true));
        try {
            Main.boot();
        } finally {
            System.setErr(err);
            Files.delete(file);
        }
        String log = captured.toString();
        assertTrue(log.contains("Lucky: 7"), log);
        assertTrue(log.contains("ITEM >> gunpowder") && log.contains("ITEM >> murder_pistol"), log);
        assertFalse(log.contains("ITEM >> iron_ingot"), log);
        assertFalse(log.contains("DIRT BLOCK >>"), log); // logDirtBlock off
    }
}
