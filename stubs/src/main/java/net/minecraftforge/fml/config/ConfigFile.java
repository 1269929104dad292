// Stand-in for Forge's config file reading: plain TOML `key = value` lines into a ForgeConfigSpec.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.logging.LogUtils;
import net.minecraftforge.common.ForgeConfigSpec;
import org.slf4j.Logger;

public final class ConfigFile {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConfigFile() {
    }

    // Sets each value of the config's spec from the file when it exists; missing or invalid entries keep their defaults.
    public static void load(ModConfig config, Path file) {
        // Reads only single-line key = value entries and skips [section] headers; Forge's loader
        // parses full TOML and writes corrected values back, while this leaves the file unchanged.
        Map<String, Object> read = Files.exists(file) ? read(file) : Map.of();
        for (ForgeConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
            Object raw = read.get(value.getPath());
            if (!value.set(raw) && raw != null) {
                LOGGER.warn("Config value {} in {} is invalid ({}), using the default {}", value.getPath(), file, raw, value.getDefault());
            }
        }
    }

    static Map<String, Object> read(Path file) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                line = stripComment(line).trim();
                if (line.isEmpty()) {
                    continue;
                }
                int equals = line.indexOf('=');
                if (line.startsWith("[") || equals < 0) { // [section] headers are ignored
                    continue;
                }
                values.put(line.substring(0, equals).trim(), parse(line.substring(equals + 1).trim()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }

    private static Object parse(String text) {
        if (text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2) {
            return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        if (text.startsWith("[") && text.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            for (String element : splitOutsideQuotes(text.substring(1, text.length() - 1))) {
                if (!element.isBlank()) {
                    list.add(parse(element.trim()));
                }
            }
            return list;
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.parseBoolean(text);
        }
        try {
            // Numbers are plain digits or Java doubles only; TOML forms such as 1_000, 0x1F or inf
            // stay as text.
            return text.matches("[-+]?\\d+") ? (Object) Long.parseLong(text) : (Object) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private static List<String> splitOutsideQuotes(String text) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (c == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }
}
