// Stand-in for Minecraft's DefaultAttributes (plain, for the console and tests): the attribute set of each living
// entity type. Mod types get theirs through Forge's EntityAttributeCreationEvent, kept by the stand-in's loader.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.StandInLoader;

public class DefaultAttributes {
    private static final AttributeSupplier PLAYER = Player.m_36340_().m_22265_();
    private static final AttributeSupplier LIVING = LivingEntity.m_21183_().m_22265_();

    private DefaultAttributes() {
    }

    /** getSupplier: the loader's entry for a mod type, Player's set for players, else the plain living set. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = StandInLoader.getAttributes(type);
        if (supplier != null) {
            return supplier;
        }
        // Every other type gets the bare living set, while Minecraft keeps a separate set for each
        // vanilla living type.
        return type == EntityType.f_20532_ ? PLAYER : LIVING;
    }
}
