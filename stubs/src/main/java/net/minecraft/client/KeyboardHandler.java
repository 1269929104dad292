// Stand-in for net.minecraft.client.KeyboardHandler: the system clipboard, printed when written.
package net.minecraft.client;

import net.minecraft.client.main.EventLog;

public class KeyboardHandler {
    private String clipboard = "";

    /**
     * This is a plain field here, while Minecraft reads the system clipboard.
     */
    public String m_90876_() {
        return clipboard;
    }

    public void m_90911_(String text) {
        clipboard = text;
        EventLog.add("clipboard " + text);
    }
}
