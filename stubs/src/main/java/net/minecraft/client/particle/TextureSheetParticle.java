// Stand-in for net.minecraft.client.particle.TextureSheetParticle: a square particle showing one sprite of its sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void m_108335_(SpriteSet sprites) {
        sprite = sprites.get(f_107223_);
    }

    @Override
    protected float getU0() {
        return sprite.u0();
    }

    @Override
    protected float getU1() {
        return sprite.u1();
    }

    @Override
    protected float getV0() {
        return sprite.v0();
    }

    @Override
    protected float getV1() {
        return sprite.v1();
    }
}
