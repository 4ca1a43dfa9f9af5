// Stand-in for Minecraft's PathNavigation (plain, for the console and tests): walks straight toward a point or an
// entity at the mob's MOVEMENT_SPEED times the speed modifier, stepping up one block, until it is close.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    /** Blocks per tick for one point of MOVEMENT_SPEED (a mob at 0.25 walks about 2.5 blocks a second). */
    private static final double BLOCKS_PER_SPEED = 0.5;

    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean moving;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        targetX = x;
        targetY = y;
        targetZ = z;
        return start(speed);
    }

    /** moveTo(entity, speed): follows the entity as it moves. */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity.m_9236_() != f_26494_.m_9236_()) {
            return false;
        }
        targetEntity = entity;
        return start(speed);
    }

    private boolean start(double speed) {
        speedModifier = speed;
        moving = true;
        // Always true here, since no path is searched; Minecraft's moveTo returns false when no
        // path can be found.
        return true;
    }

    /** stop */
    public void m_26573_() {
        moving = false;
        targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() {
        return !moving;
    }

    /** tick: one straight step toward the target; done within a block (horizontally) of it. */
    public void m_7638_() {
        if (!moving) {
            return;
        }
        // Minecraft plans one path to where the entity stood; here the target is read again from
        // the entity every tick.
        if (targetEntity != null) {
            if (targetEntity.m_213877_() || targetEntity.m_9236_() != f_26494_.m_9236_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - f_26494_.m_20185_();
        double dz = targetZ - f_26494_.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0) {
            m_26573_();
            return;
        }
        double step = Math.min(distance,
                f_26494_.m_21133_(Attributes.f_22279_) * speedModifier * BLOCKS_PER_SPEED);
        double x = f_26494_.m_20185_() + dx / distance * step;
        double z = f_26494_.m_20189_() + dz / distance * step;
        double y = f_26494_.m_20186_();
        if (!free(x, y, z)) {
            if (!free(x, y + 1.0, z)) {
                return;
            }
            y = Math.floor(y) + 1.0;
        }
        f_26494_.m_6034_(x, y, z);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        f_26494_.m_146922_(yaw);
        f_26494_.f_20883_ = yaw;
    }

    /** Whether the mob's body fits at that spot: air in the feet cell and the cells up to its height. */
    private boolean free(double x, double y, double z) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        for (int by = (int) Math.floor(y); by < y + f_26494_.m_20206_(); by++) {
            // Any non-air block blocks here, even one without collision, unlike Minecraft's
            // pathfinding.
            if (!f_26495_.m_8055_(new BlockPos(bx, by, bz)).m_60795_()) {
                return false;
            }
        }
        return true;
    }
}
