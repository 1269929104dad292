// Stand-in for Minecraft's LocalPlayer: the client's player; the launcher copies its position from the server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public Input input = new Input();
    private double lastX;
    private double lastZ;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Client work only: tick count, previous rotations, walk distance from the horizontal movement, item use, swing. */
    @Override
    public void m_8119_() {
        this.f_19797_++;
        this.yRotO = m_146908_();
        this.xRotO = m_146909_();
        this.yHeadRotO = yHeadRot;
        this.yBodyRotO = f_20883_;
        this.walkDistO = walkDist;
        double dx = m_20185_() - lastX;
        double dz = m_20189_() - lastZ;
        this.walkDist += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
        this.lastX = m_20185_();
        this.lastZ = m_20189_();
        this.xo = m_20185_();
        this.yo = m_20186_();
        this.zo = m_20189_();
        updatingUsingItem();
        updateSwingTime();
    }

    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);
        this.lastX = x;
        this.lastZ = z;
    }
}
