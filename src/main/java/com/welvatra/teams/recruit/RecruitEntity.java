package com.welvatra.teams.recruit;

import com.welvatra.teams.recruit.goal.FollowOwnerGoal;
import com.welvatra.teams.recruit.goal.OwnerTargetGoal;
import com.welvatra.teams.recruit.goal.RecruitRangedGoal;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * A player-owned recruit. Ownership, and the link back to its persistent
 * {@link RecruitData.Record}, travel as synced entity data so the client can
 * render the name and the right kit.
 */
public class RecruitEntity extends PathfinderMob implements RangedAttackMob {

    /** Base movement speed. */
    public static final double SPEED = 0.32D;

    private static final EntityDataAccessor<Optional<UUID>> DATA_RECORD =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DATA_WEAPON =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TIER =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_HOLDING =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DRAWING =
            SynchedEntityData.m_135353_(RecruitEntity.class, EntityDataSerializers.f_135035_);

    // Innate regen: one point every REGEN_EVERY ticks once REGEN_AFTER ticks have
    // passed since the last hit.
    private static final int REGEN_AFTER = 200;
    /**
     * At 20 ticks a second, regen starts 10 s after the last hit and adds 1 point every 2 s, so
     * healing 10 points takes 400 ticks once it starts.
     */
    private static final int REGEN_EVERY = 40;

    /** Distance from the owner past which a following recruit drops its target. */
    private static final double LEASH = 20.0D;

    /** Live weapon behaviour, swapped in as the kit is applied or read back from data. */
    @Nullable
    private Goal weaponGoal;

    public RecruitEntity(EntityType<? extends RecruitEntity> type, Level level) {
        super(type, level);
        m_21553_(false);
        if (m_21573_() instanceof GroundPathNavigation navigation) {
            navigation.m_26477_(true);
        }
        // Keep our own gear; the kit is assigned directly and never dropped on death.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            m_21409_(slot, 0.0F);
        }
        // No experience on death, and never despawn.
        f_21364_ = 0;
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // IRON's max health is only the starting value; apply() resets it to the record's tier.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, RecruitTier.IRON.maxHealth())
                .m_22268_(Attributes.f_22279_, SPEED)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.2D);
    }

    // Synced state + AI

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_RECORD, Optional.empty());
        f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        // Sword and iron hold until apply() or a load writes the real kit.
        f_19804_.m_135372_(DATA_WEAPON, RecruitWeapon.SWORD.ordinal());
        f_19804_.m_135372_(DATA_TIER, RecruitTier.IRON.ordinal());
        f_19804_.m_135372_(DATA_HOLDING, false);
        f_19804_.m_135372_(DATA_DRAWING, false);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // installWeaponGoal() adds the weapon goal at priority 2, ahead of following at 3.
        f_21345_.m_25352_(3, new FollowOwnerGoal(this));
        f_21345_.m_25352_(4, new OpenDoorGoal(this, true));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Targets in order: the owner's goals first, then whoever hurt this recruit.
        f_21346_.m_25352_(1, new OwnerTargetGoal(this, true));
        f_21346_.m_25352_(2, new OwnerTargetGoal(this, false));
        f_21346_.m_25352_(3, new HurtByTargetGoal(this));
        // Hostile mobs are hunted only near our owner. Creepers are skipped.
        f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                target -> target instanceof Enemy && !(target instanceof Creeper) && nearOwner(target)));
    }

    /** Whether the target is within 16 blocks of the owner. */
    private boolean nearOwner(LivingEntity target) {
        ServerPlayer owner = owner();
        // 256 is 16 squared, the 16 blocks above. With no owner online in this level nothing
        // qualifies, so hunting mobs pauses.
        return owner != null && target.m_20280_(owner) < 256.0D;
    }

    // Config from the record

    /** Applies an owner's recruit onto this entity (kit, tier, name, health). */
    public void apply(RecruitData.Record record) {
        f_19804_.m_135381_(DATA_RECORD, Optional.of(record.id()));
        f_19804_.m_135381_(DATA_OWNER, Optional.of(record.owner()));
        f_19804_.m_135381_(DATA_WEAPON, record.weapon().ordinal());
        f_19804_.m_135381_(DATA_TIER, record.tier().ordinal());

        // Max health is set before health so the clamp below uses the new tier's cap. A stored 30
        // on a tier capped at 20 comes back as 20; a stored 0 or less means full health.
        m_21051_(Attributes.f_22276_).m_22100_(record.tier().maxHealth());
        m_21153_(record.health() > 0.0F ? Math.min(record.health(), m_21233_()) : m_21233_());

        RecruitTier tier = record.tier();
        // Armour is rebuilt from the tier on every apply, so a tier change replaces the whole set.
        m_8061_(EquipmentSlot.HEAD, unbreakable(new ItemStack(tier.helmet())));
        m_8061_(EquipmentSlot.CHEST, unbreakable(new ItemStack(tier.chestplate())));
        m_8061_(EquipmentSlot.LEGS, unbreakable(new ItemStack(tier.leggings())));
        m_8061_(EquipmentSlot.FEET, unbreakable(new ItemStack(tier.boots())));
        m_8061_(EquipmentSlot.MAINHAND, unbreakable(weapon(tier, record.weapon())));

        m_6593_(Component.m_237113_(record.name()));
        m_20340_(true);
        // Must follow the DATA_WEAPON write, since the goal is chosen from weapon().
        installWeaponGoal();
    }

    private static ItemStack weapon(RecruitTier tier, RecruitWeapon weapon) {
        // The switch covers every RecruitWeapon without a default; a new constant won't compile
        // until it gets a case here and in installWeaponGoal().
        ItemStack stack = switch (weapon) {
            case AXE -> new ItemStack(tier.axe());
            case BOW -> new ItemStack(Items.f_42411_);
            case CROSSBOW -> new ItemStack(Items.f_42717_);
            case SWORD -> new ItemStack(tier.sword());
        };
        // Only bows and crossbows get the tier's enchantment; a level of 0 leaves them plain, and
        // melee weapons are never enchanted.
        if (tier.enchantLevel() > 0 && weapon == RecruitWeapon.BOW) {
            stack.m_41663_(Enchantments.f_44988_, tier.enchantLevel());
        } else if (tier.enchantLevel() > 0 && weapon == RecruitWeapon.CROSSBOW) {
            stack.m_41663_(Enchantments.f_44961_, tier.enchantLevel());
        }
        return stack;
    }

    private static ItemStack unbreakable(ItemStack stack) {
        stack.m_41784_().m_128379_("Unbreakable", true);
        return stack;
    }

    /** Installs the one weapon-specific goal the synced kit calls for. */
    private void installWeaponGoal() {
        // Goals run only on the server; on the client weaponGoal stays null.
        if (m_9236_().m_5776_()) {
            return;
        }
        // Drop the previous goal first, or each apply() or load would stack another weapon goal.
        if (weaponGoal != null) {
            f_21345_.m_25363_(weaponGoal);
        }
        weaponGoal = switch (weapon()) {
            case BOW -> new RecruitRangedGoal(this, 20, 30);
            case CROSSBOW -> new RecruitRangedGoal(this, 25, 40);
            // Sword and axe share one melee goal, chasing at 1.25 times speed and keeping the
            // target when it is out of sight.
            case SWORD, AXE -> new MeleeAttackGoal(this, 1.25D, true);
        };
        f_21345_.m_25352_(2, weaponGoal);
    }

    // Accessors

    public Optional<UUID> recordId() {
        return f_19804_.m_135370_(DATA_RECORD);
    }

    public Optional<UUID> ownerId() {
        return f_19804_.m_135370_(DATA_OWNER);
    }

    public RecruitWeapon weapon() {
        return RecruitWeapon.byOrdinal(f_19804_.m_135370_(DATA_WEAPON));
    }

    public RecruitTier tier() {
        return RecruitTier.byOrdinal(f_19804_.m_135370_(DATA_TIER));
    }

    public boolean holding() {
        return f_19804_.m_135370_(DATA_HOLDING);
    }

    public boolean drawing() {
        return f_19804_.m_135370_(DATA_DRAWING);
    }

    public void setDrawing(boolean drawing) {
        f_19804_.m_135381_(DATA_DRAWING, drawing);
    }

    /** The owning player if they are online and in the same level. */
    @Nullable
    public ServerPlayer owner() {
        // Null on the client, without a server, or when the owner is offline or in another level;
        // the leash and hunting treat all of these as no owner.
        if (m_9236_().m_5776_() || m_9236_().m_7654_() == null) {
            return null;
        }
        ServerPlayer player = ownerId()
                .map(id -> m_9236_().m_7654_().m_6846_().m_11259_(id))
                .orElse(null);
        return player != null && player.m_9236_() == m_9236_() ? player : null;
    }

    /** True when the entity is this recruit's owner. */
    public boolean isOwnedBy(Entity entity) {
        // False when no owner id is set.
        return ownerId().map(owner -> owner.equals(entity.m_20148_())).orElse(false);
    }

    // Combat rules

    @Override
    public boolean m_7307_(Entity other) {
        // The owner counts as an ally, and m_6779_ refuses allies as targets.
        if (isOwnedBy(other)) {
            return true;
        }
        // Recruits belonging to the same player never fight each other.
        if (other instanceof RecruitEntity recruit && recruit.ownerId().isPresent()
                && recruit.ownerId().equals(ownerId())) {
            // The isPresent check keeps two ownerless recruits, whose empty ids compare equal,
            // from counting as allies.
            return true;
        }
        return super.m_7307_(other);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return !m_7307_(target) && super.m_6779_(target);
    }

    // Recruits never despawn and cannot be leashed.

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    protected boolean m_6125_() {
        return false;
    }

    // Interaction

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the owner with an empty hand toggles hold; anything else falls through to the
        // default interaction.
        if (isOwnedBy(player) && player.m_21120_(hand).m_41619_()) {
            if (!m_9236_().m_5776_()) {
                // The toggle is decided on the server and reaches the client through DATA_HOLDING.
                boolean hold = !holding();
                f_19804_.m_135381_(DATA_HOLDING, hold);
                m_21573_().m_26573_();
                player.m_5661_(Component.m_237110_(
                                hold ? "message.fok_teams.recruit.hold" : "message.fok_teams.recruit.follow", m_5446_())
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    // Server-side upkeep: record check, leash and innate regen

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().m_5776_()) {
            return;
        }

        // Once a second, confirm the record behind this entity still exists; an
        // entity without one is discarded.
        if (f_19797_ % 20 == 0 && !RecruitService.syncFromEntity(this)) {
            // Returning here means an entity whose record is gone never runs the leash or regen
            // below.
            m_146870_();
            return;
        }

        // The leash: while following, the recruit drops its target once the owner
        // is farther away than LEASH.
        ServerPlayer owner = owner();
        // Compares squared distances, so LEASH 20 means 400. A holding recruit, or one whose owner
        // is absent, keeps its target.
        if (m_5448_() != null && owner != null && !holding()
                && m_20280_(owner) > LEASH * LEASH) {
            m_6710_(null);
        }

        // The tick must also land on a multiple of REGEN_EVERY, so the first point can come up to
        // 40 ticks after the 200-tick wait.
        if (m_6084_() && m_21223_() < m_21233_() && f_19797_ - m_21213_() > REGEN_AFTER
                && f_19797_ % REGEN_EVERY == 0) {
            m_5634_(1.0F);
        }
    }

    // Ranged attack (bow + crossbow)

    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        ItemStack weapon = m_21205_();
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), velocity);
        // Arrows shot by recruits can't be picked up.
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;

        // Only a held crossbow makes the shot a bolt; any other item, a bow included, takes the
        // bow path.
        boolean bolt = weapon.m_150930_(Items.f_42717_);
        if (bolt) {
            arrow.m_36781_(arrow.m_36789_() + 1.5D);
            arrow.m_36793_(true);
            // The level read here is the same enchantment weapon() puts on crossbows, cast to a
            // byte.
            arrow.m_36767_((byte) weapon.getEnchantmentLevel(Enchantments.f_44961_));
        } else {
            int power = weapon.getEnchantmentLevel(Enchantments.f_44988_);
            if (power > 0) {
                // Bows add power * 0.5 + 0.5: power 2 adds 1.5, the same flat bonus a bolt gets.
                arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
            }
        }
        // Crossbows fly flat and fast; bows scale with the draw. Aim a little high
        // with distance to offset the drop.
        double dx = target.m_20185_() - m_20185_();
        double dy = target.m_20227_(0.3333D) - arrow.m_20186_();
        double dz = target.m_20189_() - m_20189_();
        double range = Math.sqrt(dx * dx + dz * dz);
        // Aim is raised by 20% of horizontal range: a target 15 blocks away lifts dy by 3. Bolts
        // fly at 3.0; bows at 1.6 * max(0.6, velocity) + 0.4, so a velocity of 1.0 gives 2.0 and
        // weaker draws are floored at 1.36.
        arrow.m_6686_(dx, dy + range * 0.20D, dz, bolt ? 3.0F : 1.6F * Math.max(0.6F, velocity) + 0.4F, 2.0F);

        m_5496_(bolt ? SoundEvents.f_11847_ : SoundEvents.f_11687_, 1.0F,
                1.0F / (m_217043_().m_188501_() * 0.4F + 0.8F));
        m_9236_().m_7967_(arrow);
    }

    /** Velocity handed to a fully drawn bow, so the goal knows when the pull is complete. */
    public static float fullDraw() {
        return BowItem.m_40661_(20);
    }

    // Synced state saved with the entity so it survives reloads

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Ids are written only when present; a missing key reads back as empty.
        recordId().ifPresent(id -> tag.m_128362_("FokRecord", id));
        ownerId().ifPresent(id -> tag.m_128362_("FokOwner", id));
        tag.m_128405_("FokWeapon", f_19804_.m_135370_(DATA_WEAPON));
        tag.m_128405_("FokTier", f_19804_.m_135370_(DATA_TIER));
        tag.m_128379_("FokHolding", holding());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(DATA_RECORD, tag.m_128403_("FokRecord") ? Optional.of(tag.m_128342_("FokRecord")) : Optional.empty());
        f_19804_.m_135381_(DATA_OWNER, tag.m_128403_("FokOwner") ? Optional.of(tag.m_128342_("FokOwner")) : Optional.empty());
        // Weapon and tier are saved as ordinals here too, so enum order matters for entity saves
        // as well.
        f_19804_.m_135381_(DATA_WEAPON, tag.m_128451_("FokWeapon"));
        f_19804_.m_135381_(DATA_TIER, tag.m_128451_("FokTier"));
        f_19804_.m_135381_(DATA_HOLDING, tag.m_128471_("FokHolding"));
        // Loading restores the kit without calling apply(), so the weapon goal has to be rebuilt
        // here.
        installWeaponGoal();
    }
}
