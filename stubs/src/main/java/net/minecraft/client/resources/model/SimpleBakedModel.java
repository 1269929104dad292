// Stand-in for net.minecraft.client.resources.model.SimpleBakedModel: quads and per-view display transforms baked from a model JSON.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SimpleBakedModel implements BakedModel {
    private static final float DEG = (float) Math.PI / 180.0F;

    /** A model JSON "display" entry: rotation in degrees, translation in blocks, scale. */
    private record Transform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        void apply(boolean leftHand, PoseStack poseStack) {
            float sign = leftHand ? -1.0F : 1.0F;
            poseStack.m_252880_(sign * translation.x(), translation.y(), translation.z());
            poseStack.m_252781_(new Quaternionf().rotationXYZ(rotation.x() * DEG, sign * rotation.y() * DEG,
                    sign * rotation.z() * DEG));
            poseStack.m_85841_(scale.x(), scale.y(), scale.z());
        }
    }

    private final ResourceLocation location;
    private final List<Quad> quads;
    private final Map<String, Transform> display;

    private SimpleBakedModel(ResourceLocation location, List<Quad> quads, Map<String, Transform> display) {
        this.location = location;
        this.quads = quads;
        this.display = display;
    }

    /** Minecraft's missing model: a full cube, no display transforms. */
    public static SimpleBakedModel missing() {
        return new SimpleBakedModel(new ResourceLocation("minecraft", "builtin/missing"),
                box(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1)), Map.of());
    }

    /**
     * Bakes a model from its JSON merged with its parents' (child first): "elements" become boxes, a model without
     * elements is a generated item (one pixel thick sheet, Minecraft's item/generated), "display" gives the transforms.
     */
    public static SimpleBakedModel bake(ResourceLocation location, List<JsonObject> jsonChain) {
        JsonArray elements = null;
        Map<String, Transform> display = new HashMap<>();
        for (JsonObject json : jsonChain) {
            if (elements == null && json.has("elements")) {
                elements = json.getAsJsonArray("elements");
            }
            if (json.has("display")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("display").entrySet()) {
                    display.putIfAbsent(entry.getKey(), transform(entry.getValue().getAsJsonObject()));
                }
            }
        }
        List<Quad> quads = new ArrayList<>();
        if (elements == null) {
            // Minecraft's item/generated builds faces from the opaque pixels of the layer
            // textures; here any model without elements becomes a full square sheet from z 7.5/16
            // to 8.5/16.
            quads.addAll(box(new Vector3f(0, 0, 7.5F / 16.0F), new Vector3f(1, 1, 8.5F / 16.0F)));
        } else {
            for (JsonElement element : elements) {
                JsonObject box = element.getAsJsonObject();
                // Each element becomes all six faces of its box, with faces, textures and the
                // element's own rotation ignored; Minecraft bakes only the listed faces, textured
                // and rotated.
                quads.addAll(box(vector(box.getAsJsonArray("from"), 1.0F / 16.0F, 0.0F),
                        vector(box.getAsJsonArray("to"), 1.0F / 16.0F, 0.0F)));
            }
        }
        return new SimpleBakedModel(location, List.copyOf(quads), display);
    }

    @Override
    public ResourceLocation location() {
        return location;
    }

    @Override
    public List<Quad> getQuads() {
        return quads;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        Transform transform = display.get(displayKey(context));
        if (transform != null) {
            transform.apply(leftHand, poseStack);
        }
        return this;
    }

    /** The model JSON key of a context: FIRST_PERSON_RIGHT_HAND -> firstperson_righthand, GUI -> gui. */
    private static String displayKey(ItemDisplayContext context) {
        return context.name().toLowerCase(Locale.ROOT).replace("_person_", "person_").replace("_hand", "hand");
    }

    private static Transform transform(JsonObject json) {
        Vector3f translation = vector(json.getAsJsonArray("translation"), 1.0F / 16.0F, 0.0F);
        translation.set(clamp(translation.x(), 5.0F), clamp(translation.y(), 5.0F), clamp(translation.z(), 5.0F));
        Vector3f scale = vector(json.getAsJsonArray("scale"), 1.0F, 1.0F);
        scale.set(clamp(scale.x(), 4.0F), clamp(scale.y(), 4.0F), clamp(scale.z(), 4.0F));
        return new Transform(vector(json.getAsJsonArray("rotation"), 1.0F, 0.0F), translation, scale);
    }

    private static float clamp(float value, float limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    private static Vector3f vector(JsonArray array, float factor, float fallback) {
        if (array == null) {
            return new Vector3f(fallback);
        }
        return new Vector3f(array.get(0).getAsFloat() * factor, array.get(1).getAsFloat() * factor,
                array.get(2).getAsFloat() * factor);
    }

    private static List<Quad> box(Vector3f from, Vector3f to) {
        float x0 = from.x(), y0 = from.y(), z0 = from.z(), x1 = to.x(), y1 = to.y(), z1 = to.z();
        return List.of(
                quad(0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0),
                quad(0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1),
                quad(-1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0),
                quad(1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1),
                quad(0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1),
                quad(0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0));
    }

    private static Quad quad(float nx, float ny, float nz, float... c) {
        Vector3f[] corners = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector3f(c[i * 3], c[i * 3 + 1], c[i * 3 + 2]);
        }
        return new Quad(corners, new Vector3f(nx, ny, nz));
    }
}
