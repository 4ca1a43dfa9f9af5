// Stand-in for Minecraft's LivingEntity (plain, for the console and tests): health over the MAX_HEALTH attribute,
// damage, healing and death through Forge's events, equipment, item use and who hurt whom.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    /** dead: set once die() has gone through (the death event was not cancelled). */
    protected boolean f_20890_;
    private int deathTime;
    /** Damage of the hit that started the current invulnerableTime. */
    private float lastHurt;
    /** yHeadRot */
    public float f_20885_;
    /** yBodyRot */
    public float f_20883_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_);
    }

    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health ----

    /** getAttribute: null if the entity lacks it. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to [0, max]; fires no events. */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** heal: LivingHealEvent first (cancel or change the amount); only the living heal. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (health > 0.0F && event.getAmount() > 0.0F) {
            m_21153_(health + event.getAmount());
        }
    }

    /**
     * hurt: LivingAttackEvent, the post-hit cooldown (invulnerableTime above 10 lets only damage beyond the last
     * hit through, unless the source bypasses invulnerability), LivingHurtEvent, then health; at 0 die().
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        float damage = amount;
        // Shield blocking is never checked in this stub's hurt, unlike Minecraft's.
        boolean cooling = f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_268738_);
        if (cooling) {
            if (amount <= lastHurt) {
                return false;
            }
            damage = amount - lastHurt;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, damage);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        lastHurt = amount;
        if (!cooling) {
            f_19802_ = 20;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            attacker.m_21335_(this);
            if (attacker instanceof Player player) {
                m_6598_(player);
            }
        }
        // Health drops by the hurt event's amount as it stands, unlike Minecraft, which first
        // applies armour, enchantment protection, effects and absorption.
        m_21153_(health - event.getAmount());
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** die: LivingDeathEvent (cancelled: stays as the handlers left it), then dead; removed 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // No loot, experience or kill score is handed out here, unlike Minecraft's die, which
        // drops death loot and awards the killer.
        f_20890_ = true;
        m_20124_(Pose.DYING);
    }

    /** kill: a lethal generic_kill hit, so the normal death path runs. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /** Melee damage: the ATTACK_DAMAGE attribute plus what the weapon in the main hand adds. */
    protected float meleeDamage() {
        Item weapon = m_21205_().m_41720_();
        float bonus = weapon instanceof SwordItem sword ? sword.m_43299_()
                : weapon instanceof AxeItem axe ? axe.m_41008_() : 0.0F;
        return (float) m_21133_(Attributes.f_22281_) + bonus;
    }

    // ---- who hurt whom ----

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        lastHurtMob = target instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** setLastHurtByPlayer: kill credit for 100 ticks. */
    public void m_6598_(@Nullable Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = 100;
    }

    /** getKillCredit */
    @Nullable
    public LivingEntity m_21232_() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    // ---- targeting ----

    /** canAttack: the target must be attackable (alive, not a spectator). */
    public boolean m_6779_(LivingEntity target) {
        // No difficulty check here; Minecraft's canAttack also refuses a player target on
        // Peaceful.
        return target.m_142066_();
    }

    /** canBeSeenAsEnemy */
    public boolean m_142066_() {
        return m_142065_();
    }

    /** canBeSeenByAnyone */
    public boolean m_142065_() {
        return !m_5833_() && m_6084_();
    }

    /** hasLineOfSight: no non-air block between the eyes. */
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        // Any non-air block blocks sight here, even one without a collision shape, and distance is
        // ignored; Minecraft clips against collider shapes and gives false beyond 128 blocks.
        Boolean blocked = BlockGetter.m_151361_(from, to, m_9236_(),
                (Level level, BlockPos pos) -> level.m_8055_(pos).m_60795_() ? null : Boolean.TRUE,
                level -> Boolean.FALSE);
        return !blocked;
    }

    /** Stand-in: also health, max health and equipment (the attribute and equipment packets). */
    @Override
    public void copyFrom(Entity source) {
        super.copyFrom(source);
        if (source instanceof LivingEntity living) {
            m_21051_(Attributes.f_22276_).m_22100_(living.m_21233_());
            health = living.health;
            equipment.clear();
            equipment.putAll(living.equipment);
        }
    }

    // ---- equipment and item use ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** startUsingItem: Forge's LivingEntityUseItemEvent.Start may refuse or change the duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack,
                stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) {
            return;
        }
        useItem = stack;
        useItemRemaining = event.getDuration();
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** stopUsingItem: clears the use without releasing it (no vanilla shot). */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) {
            lastHurtMob = null;
        }
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) {
            lastHurtByPlayer = null;
        }
        // When the count runs out the use is only cleared; Minecraft completes the use there
        // (eating, drinking), which never happens in this stub.
        if (useItemRemaining > 0 && --useItemRemaining == 0) {
            m_5810_();
        }
        m_8107_();
        if (m_21224_() && ++deathTime >= 20 && !(this instanceof Player) && !m_9236_().m_5776_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** aiStep: the server-side AI step while alive. */
    public void m_8107_() {
        // Only the AI runs; Minecraft's aiStep also does movement, jumping and travel physics,
        // which this stub lacks.
        if (!m_9236_().m_5776_() && !m_21224_()) {
            m_6140_();
        }
    }

    /** serverAiStep: mobs run their goals here. */
    protected void m_6140_() {
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only health is written; Minecraft also saves absorption, hurt and death times,
        // attributes and effects.
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
