// Stand-in for the game's screen and speakers: every sound, particle, message and other visible event, one line each.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

public final class EventLog {
    private static final List<String> LINES = new ArrayList<>();

    private EventLog() {
    }

    public static void add(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    public static List<String> lines() {
        return LINES;
    }

    public static void clear() {
        LINES.clear();
    }
}
