// Stand-in for Minecraft's DamageSource (plain, for the console and tests): a damage type plus the direct and
// the responsible entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: the responsible entity (the shooter of an arrow), or null. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that touched the victim (the arrow itself). */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** type */
    public DamageType m_269415_() {
        return type.m_203334_();
    }

    /** getMsgId */
    public String m_19385_() {
        return m_269415_().msgId();
    }

    /** is(TagKey): membership read from the registry's tags. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /** getLocalizedDeathMessage: "death.attack.<msgId>" with the victim and, if any, the killer. */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        if (killer != null) {
            // The ".item" key is never used here; the game picks it when the killer is a living
            // entity holding a custom-named item.
            return Component.m_237110_(key, victim.m_5446_(), killer.m_5446_());
        }
        LivingEntity credit = victim.m_21232_();
        return credit != null
                ? Component.m_237110_(key + ".player", victim.m_5446_(), credit.m_5446_())
                : Component.m_237110_(key, victim.m_5446_());
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
