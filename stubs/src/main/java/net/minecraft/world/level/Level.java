// Stand-in for Minecraft's Level: a sparse block map over a stone floor, entity queries, ray clips, sounds and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.main.EventLog;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    /** One block cell; the key of the sparse block map. */
    protected record Cell(int x, int y, int z) {
    }

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected Map<Cell, BlockState> blocks = new HashMap<>();
    protected GameRules gameRules = new GameRules();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** Uses the other level's block map and game rules (the client level shares the server's). */
    protected void shareWorldOf(Level other) {
        this.blocks = other.blocks;
        this.gameRules = other.gameRules;
    }

    /** The entities this level sees. */
    public abstract List<Entity> entityList();

    public abstract long getGameTime();

    public abstract MinecraftServer m_7654_();

    public GameRules m_46469_() {
        return gameRules;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    // ---- blocks

    public BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private BlockState getBlockState(int x, int y, int z) {
        BlockState state = blocks.get(new Cell(x, y, z));
        if (state != null) {
            return state;
        }
        // Minecraft reads generated chunks within build limits; here an unset cell is stone below
        // y 0 and air from 0 up, with no height limits.
        return (y < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Solid means not air. */
    public boolean isSolid(int x, int y, int z) {
        return !getBlockState(x, y, z).m_60795_();
    }

    /**
     * Minecraft also notifies neighbours and clients and returns false outside the build height or
     * for an unchanged block; this stub just writes the map and returns true.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        Cell cell = new Cell(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state.m_60795_() && cell.y() >= 0) {
            blocks.remove(cell);
        } else {
            blocks.put(cell, state);
        }
        return true;
    }

    /**
     * The drop flag and breaker are ignored: nothing drops, no break level event is sent and the
     * cell becomes air even where Minecraft would leave the block's fluid.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        EventLog.add(String.format(Locale.ROOT, "block-destroyed %d %d %d %s",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), blockId(state.getBlock())));
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        EventLog.add(String.format(Locale.ROOT, "break-progress %d %d %d stage=%d",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), progress));
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        EventLog.add(String.format(Locale.ROOT, "level-event %d %d %d %d data=%d",
                type, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), data));
    }

    protected static String blockId(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id != null ? id.toString() : String.valueOf(block);
    }

    /** The top solid y + 1 of the column (0 over the bare stone floor). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every non-air block counts, whereas Minecraft's types
        // differ on fluids, leaves and non-blocking blocks.
        int top = -64;
        for (Map.Entry<Cell, BlockState> entry : blocks.entrySet()) {
            Cell cell = entry.getKey();
            if (cell.x() == x && cell.z() == z && cell.y() > top && !entry.getValue().m_60795_()) {
                top = cell.y();
            }
        }
        for (int y = -1; y > top; y--) {
            if (isSolid(x, y, z)) {
                top = y;
            }
        }
        return top + 1;
    }

    /** Marches the ray cell by cell from the context's start to its end; the first non-air cell is the hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Minecraft clips each cell against the shape chosen by the context's block mode and may
        // test fluids; here every non-air cell is a full cube and both modes are ignored.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = Mth.m_14107_(from.f_82479_);
        int y = Mth.m_14107_(from.f_82480_);
        int z = Mth.m_14107_(from.f_82481_);
        if (isSolid(x, y, z)) {
            return new BlockHitResult(from, nearest(-dx, -dy, -dz), new BlockPos(x, y, z), true);
        }
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dz);
        double maxX = deltaX * (stepX > 0 ? 1.0D - (from.f_82479_ - x) : from.f_82479_ - x);
        double maxY = deltaY * (stepY > 0 ? 1.0D - (from.f_82480_ - y) : from.f_82480_ - y);
        double maxZ = deltaZ * (stepZ > 0 ? 1.0D - (from.f_82481_ - z) : from.f_82481_ - z);
        while (true) {
            double t;
            Direction face;
            if (maxX <= maxY && maxX <= maxZ) {
                t = maxX;
                x += stepX;
                maxX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (maxY <= maxZ) {
                t = maxY;
                y += stepY;
                maxY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = maxZ;
                z += stepZ;
                maxZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) {
                return BlockHitResult.miss(to, nearest(-dx, -dy, -dz), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
            }
            if (isSolid(x, y, z)) {
                Vec3 hit = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(hit, face, new BlockPos(x, y, z), false);
            }
        }
    }

    private static Direction nearest(double dx, double dy, double dz) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);
        if (ax >= ay && ax >= az) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities

    public Entity m_6815_(int id) {
        for (Entity entity : entityList()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    /** Adds an entity to the world; only the server level can. */
    public boolean m_7967_(Entity entity) {
        return false;
    }

    // ---- sounds and particles

    /** Plays a sound heard by everyone but {@code except} (see ServerLevel / ClientLevel for who hears). */
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    // Only a client level plays local sounds and shows particles.
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    protected static void printSound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
        EventLog.add(String.format(Locale.ROOT, "sound %s %.2f %.2f %.2f volume=%.2f pitch=%.2f",
                sound.getLocation(), x, y, z, volume, pitch));
    }

    protected static String particleId(ParticleOptions options) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(options.getType());
        return id != null ? id.toString() : String.valueOf(options.getType());
    }

    // ---- explosions

    public Explosion m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        // The interaction mode is ignored and no block breaks, whereas Minecraft destroys blocks
        // for every mode but NONE, for MOB only under the mob-griefing rule.
        Explosion explosion = new Explosion(this, source, x, y, z, power);
        EventLog.add(String.format(Locale.ROOT, "explosion %.2f %.2f %.2f power=%.2f", x, y, z, power));
        if (!f_46443_) {
            explosion.explode();
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
