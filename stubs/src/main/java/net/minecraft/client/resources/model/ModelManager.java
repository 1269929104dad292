// Stand-in for net.minecraft.client.resources.model.ModelManager: bakes the item model JSONs found in the classpath's assets and hands out baked models.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private static final Pattern ITEM_MODEL = Pattern.compile("assets/([^/]+)/models/item/([^/]+)\\.json");

    private final BakedModel missingModel = SimpleBakedModel.missing();
    private Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    /**
     * Bakes every item model JSON under assets/<ns>/models/item/ (keyed "<ns>:<name>#inventory") and each additional
     * model (keyed by its own name) whose JSON exists.
     */
    public Map<ResourceLocation, BakedModel> bakeModels(Collection<ResourceLocation> additional) {
        Map<ResourceLocation, BakedModel> baked = new HashMap<>();
        // Every matching item model JSON on the classpath gets an entry, even one for an item that
        // is not registered; Minecraft bakes inventory models only for registered items.
        for (String entry : itemModelEntries()) {
            Matcher matcher = ITEM_MODEL.matcher(entry);
            if (matcher.matches()) {
                ResourceLocation item = new ResourceLocation(matcher.group(1), matcher.group(2));
                ResourceLocation model = new ResourceLocation(matcher.group(1), "item/" + matcher.group(2));
                bake(model).ifPresent(m -> baked.put(new ModelResourceLocation(item, "inventory"), m));
            }
        }
        for (ResourceLocation location : additional) {
            bake(location).ifPresent(m -> baked.put(location, m));
        }
        return baked;
    }

    public void setModels(Map<ResourceLocation, BakedModel> models) {
        this.models = new HashMap<>(models);
    }

    /** The model's JSON and its parents' that exist; empty when the model's own JSON is missing. */
    private Optional<BakedModel> bake(ResourceLocation model) {
        List<JsonObject> chain = new ArrayList<>();
        ResourceLocation next = model;
        while (next != null && chain.size() < 16) {
            JsonObject json = readModel(next);
            if (json == null) {
                break;
            }
            chain.add(json);
            next = json.has("parent") ? parse(json.get("parent").getAsString()) : null;
        }
        return chain.isEmpty() ? Optional.empty() : Optional.of(SimpleBakedModel.bake(model, chain));
    }

    private static JsonObject readModel(ResourceLocation model) {
        ResourceLocation file = new ResourceLocation(model.getNamespace(), "models/" + model.getPath() + ".json");
        try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(file)) {
            return JsonParser.parseString(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (FileNotFoundException missing) {
            return null;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static ResourceLocation parse(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", name)
                : new ResourceLocation(name.substring(0, colon), name.substring(colon + 1));
    }

    /** The "assets/..." names of all item model JSONs in the classpath's directories and jars, sorted. */
    private static Collection<String> itemModelEntries() {
        TreeSet<String> entries = new TreeSet<>();
        try {
            Enumeration<URL> roots = ModelManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                        entries.add(entry.getName());
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path assets = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(assets)) {
                        files.forEach(file -> entries.add("assets/" + assets.relativize(file).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
        entries.removeIf(name -> !ITEM_MODEL.matcher(name).matches());
        return entries;
    }
}
