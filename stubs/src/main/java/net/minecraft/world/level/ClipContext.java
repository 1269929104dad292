// Stand-in for net.minecraft.world.level.ClipContext: a ray from..to for Level.clip (solid cells stop it; fluids never do).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /** The only modes here are COLLIDER and NONE, and shapes do not depend on the entity, so only the ray is kept. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Which block shapes stop the ray: COLLIDER = the collision shape. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray: NONE = none. */
    public enum Fluid {
        NONE
    }
}
