// Stand-in for net.minecraft.server.packs.resources.ResourceManager: reads assets/<namespace>/<path> from the classpath (the mod's resources).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public InputStream m_215595_(ResourceLocation location) throws IOException {
        // Reads the classpath directly; the game's manager searches loaded resource packs.
        InputStream stream = ResourceManager.class.getClassLoader().getResourceAsStream(assetPath(location));
        if (stream == null) {
            throw new FileNotFoundException(location.toString());
        }
        return stream;
    }

    private static String assetPath(ResourceLocation location) {
        return "assets/" + location.getNamespace() + "/" + location.getPath();
    }
}
