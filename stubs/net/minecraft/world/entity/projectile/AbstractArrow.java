// Stand-in for Minecraft's AbstractArrow (plain, for the console and tests): flies each tick with drag and gravity,
// sticks in the first non-air block, and hurts the first living entity in its path with an arrow damage source.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }

    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    @Nullable
    private Entity owner;
    private double baseDamage = 2.0;
    private byte pierceLevel;
    private boolean shotFromCrossbow;
    private double vx;
    private double vy;
    private double vz;
    private boolean inGround;
    private int life;
    private final Set<Entity> pierced = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        owner = shooter;
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        if (shooter instanceof Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    @Override
    protected void m_8097_() {
    }

    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36767_(byte level) {
        pierceLevel = level;
    }

    public void m_36793_(boolean fromCrossbow) {
        shotFromCrossbow = fromCrossbow;
    }

    /** shoot(x, y, z, speed, inaccuracy): launches along the direction with a little random spread. */
    public void m_6686_(double x, double y, double z, float speed, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0075 * inaccuracy;
        vx = (x / length + m_217043_().m_188583_() * spread) * speed;
        vy = (y / length + m_217043_().m_188583_() * spread) * speed;
        vz = (z / length + m_217043_().m_188583_() * spread) * speed;
        m_146922_((float) Math.toDegrees(Math.atan2(vx, vz)));
        m_146926_((float) Math.toDegrees(Math.atan2(vy, Math.sqrt(vx * vx + vz * vz))));
        life = 0;
    }

    @Override
    public void tick() {
        super.tick();
        // Stays stuck if the block is later removed; Minecraft's arrow starts falling again.
        if (inGround) {
            if (++life >= 1200) {
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = new Vec3(m_20185_() + vx, m_20186_() + vy, m_20189_() + vz);
        BlockPos block = BlockGetter.m_151361_(from, to, m_9236_(),
                (Level level, BlockPos pos) -> level.m_8055_(pos).m_60795_() ? null : pos, level -> null);
        double blockT = block == null ? Double.MAX_VALUE : crossing(from.f_82479_, from.f_82480_, from.f_82481_, to,
                block.m_123341_(), block.m_123342_(), block.m_123343_(),
                block.m_123341_() + 1.0, block.m_123342_() + 1.0, block.m_123343_() + 1.0);
        LivingEntity hit = firstHit(to, blockT);
        if (hit != null) {
            onHitEntity(hit);
            if (m_213877_()) {
                return;
            }
        }
        if (block != null) {
            inGround = true;
            return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        // Air drag only; Minecraft's arrow slows much more in water.
        vx *= 0.99;
        vy = vy * 0.99 - 0.05;
        vz *= 0.99;
        if (m_20186_() < -128.0) {
            m_146870_();
        }
    }

    /** The nearest living entity (not the shooter) whose hitbox this tick's path crosses before the limit. */
    @Nullable
    private LivingEntity firstHit(Vec3 to, double limit) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        AABB path = new AABB(Math.min(x, to.f_82479_) - 1.0, Math.min(y, to.f_82480_) - 2.0, Math.min(z, to.f_82481_) - 1.0,
                Math.max(x, to.f_82479_) + 1.0, Math.max(y, to.f_82480_) + 1.0, Math.max(z, to.f_82481_) + 1.0);
        LivingEntity best = null;
        double bestT = limit;
        // Only living entities are hit, and never the shooter; Minecraft's arrow can hit other
        // entities such as boats, and can hit its shooter once clear of it.
        for (LivingEntity e : m_9236_().getEntitiesOfClass(LivingEntity.class, path,
                e -> e != owner && e.m_6084_() && !e.m_5833_() && !pierced.contains(e))) {
            double half = e.m_20205_() / 2.0 + 0.3;
            double t = crossing(x, y, z, to, e.m_20185_() - half, e.m_20186_() - 0.3, e.m_20189_() - half,
                    e.m_20185_() + half, e.m_20186_() + e.m_20206_() + 0.3, e.m_20189_() + half);
            if (t < bestT) {
                bestT = t;
                best = e;
            }
        }
        return best;
    }

    /** Where along the segment (0..1) it enters the box, or MAX_VALUE if it misses. */
    private static double crossing(double x, double y, double z, Vec3 to, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        double[] start = {x, y, z};
        double[] delta = {to.f_82479_ - x, to.f_82480_ - y, to.f_82481_ - z};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Double.MAX_VALUE;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : Double.MAX_VALUE;
    }

    /** Damage: speed times base damage (rounded up), as an arrow from the shooter; piercing keeps flying. */
    private void onHitEntity(LivingEntity target) {
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // No critical bonus; Minecraft adds a random extra for a critical arrow.
        int damage = (int) Math.ceil(Math.min(speed * baseDamage, Integer.MAX_VALUE));
        boolean hurt = target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage);
        pierced.add(target);
        // A refused hit discards the arrow; Minecraft's arrow bounces back instead, and applies
        // knockback and fire on a hit.
        if (!hurt || pierced.size() > pierceLevel) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only these two are saved; Minecraft also saves ground state, life, pickup and piercing,
        // which a reloaded arrow loses here.
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("ShotFromCrossbow", shotFromCrossbow);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        baseDamage = tag.m_128459_("damage");
        shotFromCrossbow = tag.m_128471_("ShotFromCrossbow");
    }
}
