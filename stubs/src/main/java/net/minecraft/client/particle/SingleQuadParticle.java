// Stand-in for net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one camera-facing square of quadSize.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();

    @Override
    public void render(VertexConsumer out, PoseStack.Pose pose, Quaternionf cameraRotation, float partialTick) {
        // Unlike Minecraft's particle, which is given the Camera and places its quad relative to
        // the camera position, this stub takes world coordinates and transforms them through the
        // given pose's matrix.
        float px = (float) (xo + (x - xo) * partialTick);
        float py = (float) (yo + (y - yo) * partialTick);
        float pz = (float) (zo + (z - zo) * partialTick);
        Matrix4f matrix = pose.m_252922_();
        int light = m_6355_(partialTick);
        float[][] corners = {{-1, -1, getU1(), getV1()}, {-1, 1, getU1(), getV0()}, {1, 1, getU0(), getV0()},
                {1, -1, getU0(), getV1()}};
        for (float[] corner : corners) {
            Vector3f offset = cameraRotation.transform(new Vector3f(corner[0], corner[1], 0.0F)).mul(f_107663_);
            out.m_252986_(matrix, px + offset.x(), py + offset.y(), pz + offset.z())
                    .m_7421_(corner[2], corner[3])
                    .m_85950_(rCol, gCol, bCol, f_107230_)
                    .m_85969_(light)
                    .m_5752_();
        }
    }
}
