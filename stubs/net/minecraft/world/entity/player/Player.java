// Stand-in for Minecraft's Player (plain, for the console and tests): an account's entity with Forge's forced pose,
// friendly-fire rules, the attack and entity-click paths that fire Forge's events, and Forge's reach checks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    @Nullable
    private Pose forcedPose;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** createAttributes: living attributes plus ATTACK_DAMAGE 1 and MOVEMENT_SPEED 0.1. */
    public static AttributeSupplier.Builder m_36340_() {
        // Minecraft's builder also adds attack speed and luck, and Forge adds its reach
        // attributes; none of these are here.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getScoreboard: the level's scoreboard. */
    public Scoreboard m_36329_() {
        return m_9236_().getScoreboard();
    }

    @Override
    public abstract boolean m_5833_();

    /** isCreative */
    public abstract boolean m_7500_();

    /** displayClientMessage: chat or action bar; the server and client players deliver it. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    // ---- pose ----

    /** Forge: a pose that overrides the computed one (null: none). */
    @Nullable
    public Pose getForcedPose() {
        return forcedPose;
    }

    public void setForcedPose(@Nullable Pose pose) {
        forcedPose = pose;
        updatePose();
    }

    @Override
    public void m_20260_(boolean down) {
        super.m_20260_(down);
        updatePose();
    }

    private void updatePose() {
        // Only dying, crouching and standing are chosen; Minecraft also picks swimming, sleeping,
        // fall flying and spin attack.
        Pose pose = forcedPose != null ? forcedPose
                : m_21224_() ? Pose.DYING : m_6144_() ? Pose.CROUCHING : Pose.STANDING;
        if (pose != m_20089_()) {
            m_20124_(pose);
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case SWIMMING -> new EntityDimensions(0.6F, 0.6F);
            case CROUCHING -> new EntityDimensions(0.6F, 1.5F);
            case DYING -> new EntityDimensions(0.2F, 0.2F);
            default -> super.m_6972_(pose);
        };
    }

    @Override
    public void tick() {
        super.tick();
        updatePose();
    }

    // ---- combat ----

    /** Creative and spectator players take no damage except from bypassing sources. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source)
                || (m_7500_() || m_5833_()) && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_142066_() {
        return !m_7500_() && super.m_142066_();
    }

    /** A player refuses damage from a player it may not be harmed by (same team, friendly fire off). */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7639_() instanceof Player attacker && !m_7099_(attacker)) {
            return false;
        }
        // Minecraft's player also scales damage from sources that scale with difficulty (none on
        // peaceful, less on easy, more on hard); here the amount passes unchanged.
        return super.m_6469_(source, amount);
    }

    /** canHarmPlayer: false when both are on the same team with friendly fire off. */
    public boolean m_7099_(Player other) {
        Team team = m_5647_();
        if (team == null || team != other.m_5647_()) {
            return true;
        }
        return team.isAllowFriendlyFire();
    }

    /** attack: AttackEntityEvent (cancel refuses), then a player-attack hit for the melee damage; a hit that
     *  landed makes the target the last hurt mob. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        // No cooldown, critical hit, sweep, knockback or enchantment bonus, all of which
        // Minecraft's attack applies.
        if (target.m_6469_(m_269291_().m_269075_(this), meleeDamage())) {
            m_21335_(target);
        }
    }

    /** Forge's canReach(Entity, padding): the eye within the entity reach (3, in creative 6) plus padding of its box. */
    public boolean canReach(Entity entity, double padding) {
        // Fixed values; Forge reads them from its reach attributes, so modifiers change reach
        // there but not here.
        double reach = (m_7500_() ? 6.0 : 3.0) + padding;
        AABB box = entity.m_20191_();
        double dx = Math.max(0.0, Math.max(box.f_82288_ - m_20185_(), m_20185_() - box.f_82291_));
        double dy = Math.max(0.0, Math.max(box.f_82289_ - m_20188_(), m_20188_() - box.f_82292_));
        double dz = Math.max(0.0, Math.max(box.f_82290_ - m_20189_(), m_20189_() - box.f_82293_));
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    /** Forge's canReach(BlockPos, padding): the eye within the block reach (4.5, in creative 5) plus padding of the
     *  block's centre. */
    public boolean canReach(BlockPos pos, double padding) {
        double reach = (m_7500_() ? 5.0 : 4.5) + padding;
        double dx = pos.m_123341_() + 0.5 - m_20185_();
        double dy = pos.m_123342_() + 0.5 - m_20188_();
        double dz = pos.m_123343_() + 0.5 - m_20189_();
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    /** interactOn: PlayerInteractEvent.EntityInteract (cancel gives its result), then the entity's interact. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // Minecraft falls back to the held item's interactLivingEntity when the entity passes;
        // this stub does not.
        return m_5833_() ? InteractionResult.PASS : target.m_6096_(this, hand);
    }
}
