/*
 * Declares the mod's two blocks, their block items, one block entity type and the recruit entity
 * type as deferred entries under the fok_teams namespace. register must be called with the mod
 * event bus so the four DeferredRegisters attach to it; until registration runs, the
 * RegistryObject fields hold nothing to get. register also adds both board items to one creative
 * tab and supplies the recruit's attribute set.
 */
package com.welvatra.teams.registry;

import com.welvatra.teams.board.TeamBoardBlock;
import com.welvatra.teams.board.TeamBoardBlockEntity;
import com.welvatra.teams.recruit.RecruitEntity;
import com.welvatra.teams.recruit.RecruitmentBoardBlock;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Every game object the mod has, registered through Forge's {@code DeferredRegister}s. */
public final class TeamsRegistry {

    /**
     * All four registers share the fok_teams namespace, so ids read fok_teams:team_board and so
     * on. The same path may appear in different registers, as team_board does for the block, the
     * item and the block entity.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "fok_teams");
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fok_teams");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fok_teams");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fok_teams");

    // blocks
    public static final RegistryObject<TeamBoardBlock> TEAM_BOARD = BLOCKS.register("team_board",
            () -> new TeamBoardBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_)
                    .m_60978_(1.5f).m_60918_(SoundType.f_56736_).m_60953_(state -> 6)
                    .m_60955_().m_278166_(PushReaction.BLOCK)
                    .m_278183_()));

    /**
     * TEAM_BOARD additionally passes m_60953_ a function returning 6 for every state and sets
     * PushReaction.BLOCK, and this board omits both.
     */
    public static final RegistryObject<RecruitmentBoardBlock> RECRUITMENT_BOARD = BLOCKS.register("recruitment_board",
            () -> new RecruitmentBoardBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_)
                    .m_60978_(1.5f).m_60918_(SoundType.f_56736_)
                    .m_60955_().m_278183_()));

    // block items
    public static final RegistryObject<Item> TEAM_BOARD_ITEM = ITEMS.register("team_board",
            () -> new BlockItem(TEAM_BOARD.get(), new Item.Properties()));
    /**
     * Each block item calls .get() on its block inside the supplier, which works because Forge
     * runs item suppliers after the block entries are registered.
     */
    public static final RegistryObject<Item> RECRUITMENT_BOARD_ITEM = ITEMS.register("recruitment_board",
            () -> new BlockItem(RECRUITMENT_BOARD.get(), new Item.Properties()));

    // block entities
    public static final RegistryObject<BlockEntityType<TeamBoardBlockEntity>> TEAM_BOARD_ENTITY =
            BLOCK_ENTITIES.register("team_board",
                    () -> BlockEntityType.Builder.m_155273_(TeamBoardBlockEntity::new, TEAM_BOARD.get()).m_58966_(null));

    // entity
    public static final RegistryObject<EntityType<RecruitEntity>> RECRUIT = ENTITIES.register("recruit",
            () -> EntityType.Builder.m_20704_(RecruitEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10)
                    .m_20712_("fok_teams:recruit"));

    /**
     * Only static entries live here, so no instances are made.
     */
    private TeamsRegistry() {}

    /**
     * Call once while the mod is constructed. Each DeferredRegister attaches its own listener to
     * the bus, and then the two handlers below are added to that same bus.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ENTITIES.register(modBus);
        modBus.addListener(TeamsRegistry::onCreativeTab);
        modBus.addListener(TeamsRegistry::onAttributes);
    }

    private static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key equals CreativeModeTabs.f_256791_ gets the two board items; every
        // other tab gets nothing from this method.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(TEAM_BOARD_ITEM);
            event.accept(RECRUITMENT_BOARD_ITEM);
        }
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        // Builds the attribute set from RecruitEntity.createAttributes() with m_22265_ and stores
        // it against the recruit type. The RECRUIT entry must already be registered when this
        // event fires.
        event.put(RECRUIT.get(), RecruitEntity.createAttributes().m_22265_());
    }
}
