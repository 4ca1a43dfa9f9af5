// Stand-in for Minecraft's EntityType (plain, for the console and tests): a factory, a category and a hitbox size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** PLAYER (players are built by their own constructors, so it has no factory). */
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ = Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("minecraft:arrow");

    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20712_("minecraft:zombie");
    /** CREEPER */
    public static final EntityType<Creeper> f_20558_ = Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.7F).m_20712_("minecraft:creeper");

    private final EntityFactory<T> factory;
    final EntityDimensions dimensions;
    private final String id;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    /** create(Level): a new entity, not yet added to the level. */
    @Nullable
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /** getDescriptionId: "entity.<namespace>.<path>". */
    public String m_20675_() {
        // Derived from the id given to build(), whereas Minecraft takes it from the type's
        // registry key; "minecraft:zombie" gives "entity.minecraft.zombie".
        return "entity." + id.replace(':', '.');
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create(type, level) */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of(factory, category): the category only matters for natural spawning, which the stand-in lacks. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) {
            dimensions = new EntityDimensions(width, height);
            return this;
        }

        /** clientTrackingRange(chunks): every client sees every entity in the stand-in. */
        public Builder<T> m_20702_(int chunks) {
            return this;
        }

        /** build(id): the id names the type ("fok_teams:recruit"). */
        public EntityType<T> m_20712_(String id) {
            // A bare id gets the minecraft namespace and names the type here; Minecraft's build
            // keeps no id and uses it only for a data fixer lookup.
            return new EntityType<>(factory, dimensions, id.contains(":") ? id : "minecraft:" + id);
        }
    }
}
