// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite: a named sprite spanning its uv rectangle.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, float u0, float v0, float u1, float v1) {
}
