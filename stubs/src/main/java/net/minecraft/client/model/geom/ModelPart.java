// Stand-in for net.minecraft.client.model.geom.ModelPart: one cuboid with a pivot and rotations, drawn as six quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float x;
    public float y;
    public float z;
    private final float[] min;
    private final float[] size;

    /** A part pivoting at (x, y, z) with one box from min spanning size, all in model pixels (1/16 block). */
    public ModelPart(float x, float y, float z, float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.min = new float[] {minX, minY, minZ};
        this.size = new float[] {sizeX, sizeY, sizeZ};
    }

    public void resetRotation() {
        f_104203_ = 0.0F;
        f_104204_ = 0.0F;
        f_104205_ = 0.0F;
    }

    /**
     * Every part is drawn, since there is no visible flag and no child parts. Vanilla skips hidden
     * parts and draws each part's children inside its pose.
     */
    public void render(PoseStack poseStack, VertexConsumer out, int packedLight, int overlay) {
        poseStack.m_85836_();
        poseStack.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float x0 = min[0] / 16.0F;
        float y0 = min[1] / 16.0F;
        float z0 = min[2] / 16.0F;
        float x1 = (min[0] + size[0]) / 16.0F;
        float y1 = (min[1] + size[1]) / 16.0F;
        float z1 = (min[2] + size[2]) / 16.0F;
        face(out, pose, normal, packedLight, overlay, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        face(out, pose, normal, packedLight, overlay, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(out, pose, normal, packedLight, overlay, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        face(out, pose, normal, packedLight, overlay, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        face(out, pose, normal, packedLight, overlay, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        face(out, pose, normal, packedLight, overlay, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        poseStack.m_85849_();
    }

    private static void face(VertexConsumer out, Matrix4f pose, Matrix3f normal, int light, int overlay,
                             float nx, float ny, float nz, float... corners) {
        // Each face maps the whole texture, from 0 to 1 on both axes. Vanilla takes each face's
        // UVs from the part's texture offset and the texture size.
        float[][] uvs = {{1, 0}, {0, 0}, {0, 1}, {1, 1}};
        for (int i = 0; i < 4; i++) {
            out.m_252986_(pose, corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2])
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(uvs[i][0], uvs[i][1])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(normal, nx, ny, nz)
                    .m_5752_();
        }
    }
}
