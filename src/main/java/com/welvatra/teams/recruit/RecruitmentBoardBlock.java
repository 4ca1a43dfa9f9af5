/*
 * A block that answers a player's use by sending that player the recruitment board screen through
 * ModNetworking.openRecruitBoard, with the clicked position. Nothing is opened when
 * level.m_5776_() is true or the player is not a ServerPlayer.
 */
package com.welvatra.teams.recruit;

import com.welvatra.teams.network.ModNetworking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The recruitment board: a right-click opens the hiring screen for the clicking player. */
public class RecruitmentBoardBlock extends Block {

    public RecruitmentBoardBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // openRecruitBoard needs a ServerPlayer, so the instanceof check also gives the typed
        // variable it takes.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            ModNetworking.openRecruitBoard(serverPlayer, pos);
        }
        // The result comes from the same level.m_5776_() flag, so both sides give matching results
        // for one click.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
