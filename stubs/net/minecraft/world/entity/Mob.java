// Stand-in for Minecraft's Mob (plain, for the console and tests): goal and target selectors run by priority,
// a straight-line navigation, look control, line-of-sight sensing, an attack target and simple gravity.
package net.minecraft.world.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;
    private final LookControl lookControl;
    private final PathNavigation navigation;
    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private final float[] dropChances = new float[EquipmentSlot.values().length];

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        navigation = m_6037_(level);
        sensing = new Sensing(this);
        Arrays.fill(dropChances, 0.085F);
        if (level != null && !level.m_5776_()) {
            m_8099_();
        }
    }

    /** createMobAttributes: living attributes plus FOLLOW_RANGE 16 and ATTACK_KNOCKBACK. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals: called from this constructor on the server. */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public Sensing m_21574_() {
        return sensing;
    }

    /** getMaxHeadXRot */
    public int m_8132_() {
        return 40;
    }

    // ---- target and combat ----

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget (null clears) */
    public void m_6710_(@Nullable LivingEntity target) {
        // No LivingChangeTargetEvent is posted, unlike Forge's setTarget, so handlers cannot
        // cancel or replace the new target.
        this.target = target;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    @Override
    public void copyFrom(Entity source) {
        super.copyFrom(source);
        aggressive = source instanceof Mob mob && mob.aggressive;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** doHurtTarget: a MOB_ATTACK hit for the melee damage (attribute plus weapon). */
    public boolean m_7327_(Entity target) {
        // Only the hit; Minecraft's doHurtTarget also applies attack knockback, enchantment damage
        // and Fire Aspect.
        return target.m_6469_(m_269291_().m_269333_(this), meleeDamage());
    }

    // ---- flags the mod sets ----

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances[slot.ordinal()] = chance;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** removeWhenFarAway (the stand-in never despawns mobs) */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /** canBeLeashed (the stand-in has no leads) */
    public boolean m_6573_(Player player) {
        return !(this instanceof Enemy);
    }

    // ---- interaction ----

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }

    /** mobInteract: default PASS. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- AI ----

    /** serverAiStep: sensing, selectors (full selection on even ticks), navigation, look, then falling. */
    @Override
    protected void m_6140_() {
        sensing.m_26789_();
        // Minecraft adds the entity id to the tick count here so mobs stagger their full
        // selection; in this stub every mob selects on the same ticks, and no move or jump control
        // runs.
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        navigation.m_7638_();
        lookControl.m_8128_();
        fall();
    }

    /** Falls up to half a block a tick, landing on top of the first non-air block below the feet. */
    private void fall() {
        double y = m_20186_();
        if (!air((int) Math.floor(y - 0.01))) {
            return;
        }
        double target = y - 0.5;
        int under = (int) Math.floor(target);
        m_6034_(m_20185_(), air(under) ? target : under + 1, m_20189_());
    }

    private boolean air(int blockY) {
        return m_9236_().m_8055_(new BlockPos(m_146903_(), blockY, m_146907_())).m_60795_();
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Drop chances and equipment are not saved, unlike Minecraft's Mob, which writes them too.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
    }
}
