// Stand-in for net.minecraft.client.particle.Particle: position, motion, gravity, friction, colour and age of one client particle; ticks like Minecraft's.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

import org.joml.Quaternionf;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean removed;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_172258_ = 0.98F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float f_107230_ = 1.0F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** Minecraft's: the given speed plus a random spread, rescaled to a random length, with a small upward push. */
    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        xd = xSpeed + (f_107223_.m_188500_() * 2.0D - 1.0D) * 0.4F;
        yd = ySpeed + (f_107223_.m_188500_() * 2.0D - 1.0D) * 0.4F;
        zd = zSpeed + (f_107223_.m_188500_() * 2.0D - 1.0D) * 0.4F;
        double length = (f_107223_.m_188500_() + f_107223_.m_188500_() + 1.0D) * 0.15F;
        double speed = Math.sqrt(xd * xd + yd * yd + zd * zd);
        xd = xd / speed * length * 0.4F;
        yd = yd / speed * length * 0.4F + 0.1F;
        zd = zd / speed * length * 0.4F;
    }

    public void m_5989_() {
        xo = x;
        yo = y;
        zo = z;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        yd -= 0.04D * f_107226_;
        move(xd, yd, zd);
        xd *= f_172258_;
        yd *= f_172258_;
        zd *= f_172258_;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves by the motion; a fall into a solid cell stops on its top face. */
    public void move(double dx, double dy, double dz) {
        x += dx;
        z += dz;
        double nextY = y + dy;
        BlockPos below = BlockPos.m_274561_(x, nextY, z);
        onGround = dy < 0.0D && level != null && !level.m_8055_(below).m_60795_();
        if (onGround) {
            y = below.m_123342_() + 1.0D;
            yd = 0.0D;
        } else {
            y = nextY;
        }
    }

    public void m_107253_(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    /** Packed light: the stand-in world has no light engine, so full sky and block light. */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    public abstract ParticleRenderType m_7556_();

    /** Draws the particle at its interpolated place, facing the camera, through the pose. */
    public abstract void render(VertexConsumer out, PoseStack.Pose pose, Quaternionf cameraRotation, float partialTick);

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int getColor() {
        return Math.round(f_107230_ * 255.0F) << 24 | Math.round(rCol * 255.0F) << 16
                | Math.round(gCol * 255.0F) << 8 | Math.round(bCol * 255.0F);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s %.2f %.2f %.2f color=#%08X age=%d/%d",
                getClass().getSimpleName(), x, y, z, getColor(), f_107224_, f_107225_);
    }
}
