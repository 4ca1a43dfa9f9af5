// Stand-in for Minecraft's Entity (plain, for the console and tests): identity, position and hitbox, removal,
// names, team, Forge's persistent data, and a tick counted by the level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity implements CommandSource {
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.m_216327_();
    /** tickCount: ticks this entity has existed. */
    public int f_19797_;
    /** invulnerableTime: post-hit damage cooldown. */
    public int f_19802_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    private double x;
    private double y;
    private double z;
    private double xo;
    private double yo;
    private double zo;
    private float yRot;
    private float xRot;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** getServer: null on a client level. */
    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // ---- ticking ----

    /** The game's per-tick update (m_8119_); the level calls it for every entity that is not removed. */
    public void tick() {
        m_6075_();
    }

    /** baseTick: remembers the previous position and counts the tick. */
    public void m_6075_() {
        // This only records the previous position and counts the tick; the game's base tick also
        // handles fire, water, portals and falling below the world.
        xo = x;
        yo = y;
        zo = z;
        f_19797_++;
    }

    // ---- position, rotation, size ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** getY(scale): y plus that fraction of the hitbox height. */
    public double m_20227_(double scale) {
        return y + dimensions.f_20378_ * scale;
    }

    /** getEyeHeight */
    public float m_20192_() {
        return dimensions.f_20378_ * 0.85F;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getPosition(partialTick): feet position between the last and the current tick. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), m_146904_(), m_146907_());
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z): sets the position and the previous position, keeping rotation. */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    /** Stand-in: the game's entity packets onto a client copy: position, rotation, age, synced data, name, flags. */
    public void copyFrom(Entity source) {
        m_7678_(source.x, source.y, source.z, source.yRot, source.xRot);
        f_19797_ = source.f_19797_;
        f_19804_.copyFrom(source.f_19804_);
        customName = source.customName;
        customNameVisible = source.customNameVisible;
        shiftKeyDown = source.shiftKeyDown;
        sprinting = source.sprinting;
        invisible = source.invisible;
        pose = source.pose;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        // Every pitch is clamped to -90..90 here, whereas the game's setter stores the value as
        // given and clamps only when moving the entity.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** getBoundingBox: the hitbox around the feet position. */
    public AABB m_20191_() {
        double half = dimensions.f_20377_ / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + dimensions.f_20378_, z + half);
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** getDimensions(pose) */
    public EntityDimensions m_6972_(Pose pose) {
        return type.dimensions;
    }

    /** refreshDimensions */
    public void m_6210_() {
        dimensions = m_6972_(pose);
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    /** getNameTagOffsetY */
    public float m_278726_() {
        return dimensions.f_20378_ + 0.5F;
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 point) {
        return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    /** isInWater: a fluid at the feet. */
    public boolean m_20069_() {
        // Any non-empty fluid in the feet block counts, lava included; the game checks for water
        // only, through a flag it updates each tick.
        return !level.m_6425_(m_20183_()).m_76178_();
    }

    // ---- removal and damage ----

    /** discard: removed without death. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove(reason) */
    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    /** setRemoved(reason): the level drops removed entities on its next tick. */
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        // The entity always stops riding and its passengers stay aboard, whereas the game stops
        // riding only for reasons that destroy the entity and also dismounts all passengers.
        m_8127_();
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        // Only a removed entity counts as invulnerable here; the game also checks the invulnerable
        // flag, fire immunity and creative-mode attackers.
        return m_213877_();
    }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    // ---- data, names, team ----

    /** Forge: data kept with the entity (players: across logout, in the player's save). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** getCustomName */
    @Nullable
    public Component m_7770_() {
        return customName;
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        customName = name;
    }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    /** isCustomNameVisible */
    public boolean m_20151_() {
        return customNameVisible;
    }

    /** getName: the custom name, else the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName: the name in the team colour. */
    public Component m_5446_() {
        MutableComponent name = Component.m_237119_().m_7220_(m_7755_());
        Team team = m_5647_();
        // Only the team colour is applied here; the game also adds the team prefix and suffix, a
        // hover event showing the entity and its UUID as insertion text.
        return team == null ? name : name.m_130940_(team.m_7414_());
    }

    /** getScoreboardName: the UUID for non-players. */
    public String m_6302_() {
        return uuid.toString();
    }

    /** getTeam: the scoreboard team of getScoreboardName(). */
    @Nullable
    public Team m_5647_() {
        return level.getScoreboard().m_83500_(m_6302_());
    }

    /** isAlliedTo: on the same scoreboard team. */
    public boolean m_7307_(Entity other) {
        Team team = m_5647_();
        return team != null && team == other.m_5647_();
    }

    // ---- flags ----

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown (sneaking) */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** isDiscrete: sneaking, as seen by others. */
    public boolean m_20163_() {
        return m_6144_();
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** isInvisibleTo: invisible, unless the viewer is a spectator or a teammate who sees friendly invisibles. */
    public boolean m_20177_(Player viewer) {
        if (viewer.m_5833_()) {
            return false;
        }
        Team team = m_5647_();
        if (team != null && team == viewer.m_5647_() && team.canSeeFriendlyInvisibles()) {
            return false;
        }
        return m_20145_();
    }

    /** isPassenger */
    public boolean m_20159_() {
        return vehicle != null;
    }

    /** isVehicle */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ---- interaction, sound, commands ----

    /** interact: right-click by a player; plain entities ignore it. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** playSound: the stand-in plays no sounds. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** getPermissionLevel */
    protected int m_8088_() {
        return 0;
    }

    /** createCommandSourceStack: a source acting as this entity with its own permission level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), new Vec2(xRot, yRot),
                level instanceof ServerLevel serverLevel ? serverLevel : null, m_8088_(),
                m_7755_().getString(), m_5446_(), level.m_7654_(), this);
    }

    /** sendSystemMessage: plain entities drop it. */
    @Override
    public void m_213846_(Component message) {
    }

    // ---- saving ----

    /** saveWithoutId: position, rotation, UUID, Forge data and the subclass's data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // These keys differ from the game's, which stores a "Pos" list of three doubles and a
        // "Rotation" list of two floats, plus motion, fall distance, fire and more.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    /** load: the counterpart of saveWithoutId. */
    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "' " + uuid + " at "
                + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
