// Stand-in for Minecraft's BlockPlaceContext (plain, for the console and tests): where a placed block goes.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's, it has no canPlace or replacingClickedOnBlock, so callers learn the target
 * only from m_8083_.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, stack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
            BlockHitResult hitResult) {
        super(level, player, hand, stack, hitResult);
        relativePos = hitResult.m_82425_().m_5484_(hitResult.m_82434_(), 1);
        replaceClicked = level.m_8055_(hitResult.m_82425_()).m_60629_(this);
    }

    /** getClickedPos: the clicked block if it is replaceable, else the block beside the clicked face. */
    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }
}
