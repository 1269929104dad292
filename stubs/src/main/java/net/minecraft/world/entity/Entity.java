// Stand-in for Minecraft's Entity: position, motion, rotations, box, synched data, NBT and block collision.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static final double EPSILON = 1.0E-7D;

    private final EntityType<?> type;
    private Level level;
    private int id;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean glowing;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private float moveDist;
    private float nextStep = 1.0F;

    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean verticalCollision;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    public float walkDist;
    public float walkDistO;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> getType() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    // ---- position, motion, rotation

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146884_(Vec3 position) {
        setPos(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        // Clamps to [-90, 90] here; Minecraft's setXRot stores any finite value as given and
        // leaves clamping to callers such as turn.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    // Only living entities keep a head rotation.
    public void m_5616_(float yHeadRot) {
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, yRotO, yRot);
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.m_14179_(partialTick, xRotO, xRot);
    }

    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 m_20252_(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = Mth.m_14089_(yaw);
        float sinYaw = Mth.m_14031_(yaw);
        float cosPitch = Mth.m_14089_(pitch);
        float sinPitch = Mth.m_14031_(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- size and eyes

    public EntityDimensions getDimensions() {
        return type.getDimensions();
    }

    public float m_20205_() {
        return getDimensions().width;
    }

    public float m_20206_() {
        return getDimensions().height;
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public Pose getPose() {
        // Derived from the shift key only; Minecraft reads the pose from synched data, so
        // swimming, sleeping or fall-flying poses never appear here.
        return shiftKeyDown ? Pose.CROUCHING : Pose.STANDING;
    }

    public float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return y + getEyeHeight();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- flags

    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_142038_() {
        return glowing;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    // There are no vehicles here, so no two entities share one.
    public boolean m_20365_(Entity other) {
        return false;
    }

    public float m_274421_() {
        return 0.0F;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        this.removed = true;
    }

    // ---- damage, sounds, messages, drops

    public boolean m_6673_(DamageSource source) {
        // No damage kind bypasses invulnerability here; in Minecraft, sources tagged to bypass it,
        // such as falling out of the world, still hurt an invulnerable entity.
        return removed || invulnerable && !(source.m_7639_() instanceof Player player && player.m_7500_());
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        this.f_19812_ = true;
        return false;
    }

    public SoundSource getSoundSource() {
        // Minecraft's Entity defaults to the neutral source; this stub uses hostile.
        return SoundSource.HOSTILE;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Plays even for silent entities; Minecraft skips the sound when isSilent is true.
        level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    // Blocks carry no sound types in this stand-in; entities that step loudly override this.
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    // Only players show messages; other entities ignore them, as in Minecraft.
    public void m_213846_(Component message) {
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        // The item gets no pickup delay here, unlike Minecraft, which sets the default 10-tick
        // delay before adding it to the level.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- ticking and movement

    public void m_8119_() {
        baseTick();
    }

    public void baseTick() {
        // Only records previous values and counts ticks; Minecraft's baseTick also handles fire,
        // fluids, portals and the out-of-world check.
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.yRotO = yRot;
        this.xRotO = xRot;
        this.walkDistO = walkDist;
        this.f_19797_++;
    }

    /** Moves by delta, stopping at solid cells (stepping up to maxUpStep), and updates onGround and collision flags. */
    public void move(Vec3 delta) {
        // Collides only with whole solid cells reported by level.isSolid, never with partial block
        // shapes or other entities, and always resolves axes in y, x, z order; Minecraft uses
        // block collision shapes and moves along z before x when z is the longer horizontal move.
        double dx = delta.f_82479_;
        double dy = delta.f_82480_;
        double dz = delta.f_82481_;
        if (f_19794_) {
            setPos(x + dx, y + dy, z + dz);
            return;
        }
        double[] min = boxMin();
        double[] max = boxMax();
        double[] moved = collideAll(dx, dy, dz, min, max);
        boolean blockedX = Math.abs(moved[0] - dx) > EPSILON;
        boolean blockedY = Math.abs(moved[1] - dy) > EPSILON;
        boolean blockedZ = Math.abs(moved[2] - dz) > EPSILON;
        float step = m_274421_();
        if (step > 0.0F && (onGround || blockedY && dy < 0.0D) && (blockedX || blockedZ)) {
            double[] stepped = collideAll(dx, step, dz, min, max);
            double[] steppedMin = {min[0] + stepped[0], min[1] + stepped[1], min[2] + stepped[2]};
            double[] steppedMax = {max[0] + stepped[0], max[1] + stepped[1], max[2] + stepped[2]};
            stepped[1] += collideAxis(1, -stepped[1] + dy, steppedMin, steppedMax);
            if (stepped[0] * stepped[0] + stepped[2] * stepped[2] > moved[0] * moved[0] + moved[2] * moved[2] + EPSILON) {
                moved = stepped;
                blockedX = Math.abs(moved[0] - dx) > EPSILON;
                blockedY = Math.abs(moved[1] - dy) > EPSILON;
                blockedZ = Math.abs(moved[2] - dz) > EPSILON;
            }
        }
        setPos(x + moved[0], y + moved[1], z + moved[2]);
        this.f_19862_ = blockedX || blockedZ;
        this.verticalCollision = blockedY;
        this.onGround = blockedY && dy < 0.0D;
        Vec3 motion = deltaMovement;
        m_20334_(blockedX ? 0.0D : motion.f_82479_, blockedY ? 0.0D : motion.f_82480_, blockedZ ? 0.0D : motion.f_82481_);

        double horizontal = Math.sqrt(moved[0] * moved[0] + moved[2] * moved[2]);
        this.walkDist += (float) horizontal * 0.6F;
        this.moveDist += (float) Math.sqrt(horizontal * horizontal + moved[1] * moved[1]) * 0.6F;
        if (onGround && moveDist > nextStep) {
            nextStep = moveDist + 1.0F;
            BlockPos below = BlockPos.m_274561_(x, y - 0.2D, z);
            BlockState state = level.m_8055_(below);
            if (!state.m_60795_()) {
                m_7355_(below, state);
            }
        }
    }

    private double[] boxMin() {
        double half = m_20205_() / 2.0D;
        return new double[]{x - half, y, z - half};
    }

    private double[] boxMax() {
        double half = m_20205_() / 2.0D;
        return new double[]{x + half, y + m_20206_(), z + half};
    }

    // Resolves a movement axis by axis (y, then x, then z) against solid cells, without changing the given box.
    private double[] collideAll(double dx, double dy, double dz, double[] min, double[] max) {
        double[] lo = min.clone();
        double[] hi = max.clone();
        double[] result = new double[3];
        int[] order = {1, 0, 2};
        double[] wanted = {dx, dy, dz};
        for (int axis : order) {
            double allowed = collideAxis(axis, wanted[axis], lo, hi);
            lo[axis] += allowed;
            hi[axis] += allowed;
            result[axis] = allowed;
        }
        return result;
    }

    private double collideAxis(int axis, double amount, double[] min, double[] max) {
        if (amount == 0.0D) {
            return 0.0D;
        }
        int a1 = axis == 0 ? 1 : 0;
        int a2 = axis == 2 ? 1 : 2;
        int lo1 = Mth.m_14107_(min[a1] + EPSILON);
        int hi1 = Mth.m_14107_(max[a1] - EPSILON);
        int lo2 = Mth.m_14107_(min[a2] + EPSILON);
        int hi2 = Mth.m_14107_(max[a2] - EPSILON);
        if (amount > 0.0D) {
            int first = (int) Math.ceil(max[axis] - EPSILON);
            int last = Mth.m_14107_(max[axis] + amount);
            for (int cell = first; cell <= last; cell++) {
                if (anySolid(axis, cell, a1, lo1, hi1, a2, lo2, hi2)) {
                    return Math.max(0.0D, Math.min(amount, cell - max[axis]));
                }
            }
        } else {
            int first = Mth.m_14107_(min[axis] + EPSILON) - 1;
            int last = Mth.m_14107_(min[axis] + amount);
            for (int cell = first; cell >= last; cell--) {
                if (anySolid(axis, cell, a1, lo1, hi1, a2, lo2, hi2)) {
                    return Math.min(0.0D, Math.max(amount, cell + 1 - min[axis]));
                }
            }
        }
        return amount;
    }

    private boolean anySolid(int axis, int cell, int a1, int lo1, int hi1, int a2, int lo2, int hi2) {
        int[] pos = new int[3];
        pos[axis] = cell;
        for (int i = lo1; i <= hi1; i++) {
            for (int j = lo2; j <= hi2; j++) {
                pos[a1] = i;
                pos[a2] = j;
                if (level.isSolid(pos[0], pos[1], pos[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- NBT

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes separate keys such as PosX and Yaw; Minecraft saves position, motion and rotation
        // as the lists Pos, Motion and Rotation, so these tags do not match real saves.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Glowing", glowing);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        this.noGravity = tag.m_128471_("NoGravity");
        this.glowing = tag.m_128471_("Glowing");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s[id=%d, %.2f, %.2f, %.2f]", getClass().getSimpleName(), id, x, y, z);
    }
}
