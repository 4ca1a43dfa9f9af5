/*
 * Draws player name tags itself: an optional below-name score line, a flag-prefixed team line in
 * the team's formatting, the name, and for boosted teammates a health bar. onRenderNameTag filters
 * the entity and the viewer. visible then applies range and the team's visibility rule. render
 * stacks the lines inside one pushed pose, and each line and the bar push and pop their own
 * rotated, scaled transform. Once a tag reaches the visibility check, default drawing is denied
 * whether or not it is shown. Boosted teammates get a configurable range and text that grows with
 * distance.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.config.TeamsClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Player name tags with an extra team line, an optional below-name score line and,
 * for teammates, a boosted range and a health bar.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TeamNameTags {

    /** Scale applied to every name tag line, in blocks per font pixel. */
    private static final float BASE_SCALE = 0.025F;

    
    /** World-space distance between stacked name tag lines. */
    private static final float LINE_HEIGHT_WORLD = 0.25875F;

    /**
     * ARGB colors for the first text pass, white in both cases. Alpha 0x20 is used for ordinary
     * tags and 0xA0 for boosted teammates, so boosted text shows more strongly behind blocks.
     */
    private static final int SEE_THROUGH_DIM = 0x20FFFFFF;
    private static final int SEE_THROUGH_TEAMMATE = 0xA0FFFFFF;

    /**
     * Unboosted limits in blocks, compared squared against distanceSq. The shorter limit applies
     * when player.m_20163_() holds.
     */
    private static final float VANILLA_RANGE = 64.0F;
    private static final float VANILLA_RANGE_SNEAKING = 32.0F;
    /**
     * Boosted text scale follows distance divided by GROW_FROM_BLOCKS, with MAX_GROWTH as the
     * upper bound.
     */
    private static final float GROW_FROM_BLOCKS = 24.0F;
    private static final float MAX_GROWTH = 4.0F;

    private static final String TEAM_GLYPH = "⚑ ";

    /**
     * Bar size is in font pixels before BASE_SCALE scaling. The two track colors share RGB and
     * differ only in alpha.
     */
    private static final float BAR_WIDTH = 40.0F;
    private static final float BAR_HEIGHT = 3.0F;
    private static final int BAR_TRACK = 0xB0141B26;
    private static final int BAR_TRACK_SEE_THROUGH = 0x60141B26;

    private TeamNameTags() {}

    /**
     * True only when own is non-null, other has a team, and both teams give equal m_5758_()
     * values. A null own team never matches, even against another entity with no team.
     */
    public static boolean isTeammate(Team own, Entity other) {
        return own != null
                && other.m_5647_() != null
                && own.m_5758_().equals(other.m_5647_().m_5758_());
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Only players get the team line.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)
                || !TeamsClientConfig.TEAM_LINE_UNDER_NAME.get()) {
            return;
        }
        // Players without a PlayerTeam keep default handling, because the team line needs that
        // team's text and formatting.
        PlayerTeam team = player.m_5647_() instanceof PlayerTeam pt ? pt : null;
        if (team == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer self = minecraft.f_91074_;
        // Any of these returns leaves the event result untouched, so default name tag handling
        // decides.
        if (self == null || player == minecraft.m_91288_() || !Minecraft.m_91404_()
                || player.m_20177_(self) || player.m_20160_()) {
            return;
        }

        // The local player is never counted as its own teammate, so its own tag is never boosted.
        boolean teammate = player != self && isTeammate(self.m_5647_(), player);
        // Other players outside the team only get the team line when it is enabled for everyone.
        if (!(teammate || player == self || ClientTeamState.teamLineForEveryone())) {
            return;
        }

        boolean boost = teammate && TeamsClientConfig.TEAMMATE_NAME_TAG_BOOST.get();
        // Computed once and reused for the range check, the text growth and the close-only score
        // line.
        double distanceSq = minecraft.m_91290_().m_114471_(player);

        if (!visible(self, player, team, teammate, boost, distanceSq)) {
            // Denying here hides the tag outright; returning without a result would leave default
            // rendering free to draw it.
            event.setResult(Event.Result.DENY);
            return;
        }

        // Deny is still set on the drawn path so the default tag is not rendered in addition to
        // this stack.
        event.setResult(Event.Result.DENY);
        render(event, player, team, boost, distanceSq);
    }

    private static boolean visible(LocalPlayer self, AbstractClientPlayer player,
            PlayerTeam team, boolean teammate, boolean boost, double distanceSq) {
        // Boosted tags skip sneaking and the team rule. For example, a configured range of 100
        // shows the tag while distanceSq is below 10000.
        if (boost) {
            float range = TeamsClientConfig.TEAMMATE_NAME_TAG_RANGE.get();
            return distanceSq < range * range;
        }
        float vanillaRange = player.m_20163_() ? VANILLA_RANGE_SNEAKING : VANILLA_RANGE;
        if (distanceSq >= vanillaRange * vanillaRange) {
            return false;
        }
        // Your own tag skips the team visibility rule
        if (player == self) {
            return true;
        }

        // Other players' names follow their team's visibility rule
        return switch (team.m_7470_()) {
            case ALWAYS -> true;
            case NEVER -> false;
            // A viewer with no team still sees tags under this rule.
            case HIDE_FOR_OTHER_TEAMS -> self.m_5647_() == null || teammate;
            // Hidden only from the rendered player's teammates, so the viewer's own tag is
            // unaffected because the self case returns earlier.
            case HIDE_FOR_OWN_TEAM -> !teammate;
        };
    }

    private static void render(RenderNameTagEvent event, AbstractClientPlayer player,
            PlayerTeam team, boolean boost, double distanceSq) {
        Minecraft minecraft = Minecraft.m_91087_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int light = event.getPackedLight();

        // Sneaking drops the see-through pass unless the tag is boosted
        boolean seeThrough = boost || !player.m_20163_();
        int seeThroughColor = boost ? SEE_THROUGH_TEAMMATE : SEE_THROUGH_DIM;

        // For boosted tags, distance over 24 is passed with bounds 1 and MAX_GROWTH to
        // Mth.m_14036_. For example, 48 blocks gives a ratio of 2, and unboosted tags always use
        // 1.
        float growth = boost
                ? Mth.m_14036_((float) Math.sqrt(distanceSq) / GROW_FROM_BLOCKS, 1.0F, MAX_GROWTH)
                : 1.0F;

        // The glyph and the team's m_83364_() text form one component, and the team's m_7414_()
        // value is applied to all of it.
        MutableComponent teamLine = Component.m_237113_(TEAM_GLYPH)
                .m_7220_(team.m_83364_())
                .m_130940_(team.m_7414_());
        Component scoreLine = belowNameScore(player, distanceSq);

        pose.m_85836_();
        // Lines stack upward from the height given by player.m_278726_(), measured from the origin
        // the event's pose stack already holds.
        pose.m_85837_(0.0D, player.m_278726_(), 0.0D);
        // Spacing scales with growth so enlarged lines keep their gap; growth 2 gives 0.5175
        // blocks per step.
        float step = LINE_HEIGHT_WORLD * growth;
        // The score line sits lowest when present, which moves the team line and name up by one
        // step.
        if (scoreLine != null) {
            line(minecraft, pose, buffer, light, scoreLine, seeThrough, seeThroughColor, growth);
            pose.m_85837_(0.0D, step, 0.0D);
        }

        line(minecraft, pose, buffer, light, teamLine, seeThrough, seeThroughColor, growth);
        pose.m_85837_(0.0D, step, 0.0D);
        line(minecraft, pose, buffer, light, event.getContent(), seeThrough, seeThroughColor, growth);

        if (boost && TeamsClientConfig.TEAMMATE_HEALTH_BAR.get()) {
            // The bar sits half a step above the name line.
            pose.m_85837_(0.0D, step * 0.5F, 0.0D);
            healthBar(minecraft, pose, buffer, player, team, growth);
        }
        // Balances the push made before the lines, so the accumulated translations do not leak
        // into later use of the event's pose stack.
        pose.m_85849_();
    }

    /** The close-only scoreboard number. */
    private static Component belowNameScore(AbstractClientPlayer player, double distanceSq) {
        // Only within 10 blocks, since 10 squared is 100. A null return, here or when slot 2 has
        // no objective, makes render skip the line and its step.
        if (distanceSq >= 100.0D) {
            return null;
        }
        Scoreboard scoreboard = player.m_36329_();
        // display slot 2 is below the name
        Objective objective = scoreboard.m_83416_(2);
        if (objective == null) {
            return null;
        }
        Score score = scoreboard.m_83471_(player.m_6302_(), objective);
        // The text is the score value, a space, then the objective's m_83322_() component.
        return Component.m_237113_(Integer.toString(score.m_83400_()))
                .m_130946_(" ")
                .m_7220_(objective.m_83322_());
    }

    /** Compact team-colored HP bar above the name for teammates. */
    private static void healthBar(Minecraft minecraft, PoseStack pose, MultiBufferSource buffer,
            AbstractClientPlayer player, PlayerTeam team, float growth) {
        // Uses the same rotation and negated scale as line, so bar units match font pixels and
        // grow with the text.
        pose.m_85836_();
        pose.m_252781_(minecraft.m_91290_().m_253208_());
        float scale = BASE_SCALE * growth;
        pose.m_85841_(-scale, -scale, scale);
        Matrix4f matrix = pose.m_85850_().m_252922_();

        // The divisor of at least 1 avoids division by zero. For example, 15 over 20 gives 0.75,
        // so x1 is -20 + 40 * 0.75 = 10 and the fill spans -20 to 10.
        float fraction = Mth.m_14036_(player.m_21223_() / Math.max(1.0F, player.m_21233_()), 0.0F, 1.0F);
        Integer teamColor = team.m_7414_().m_126665_();
        // A formatting without a color yields white, and the alpha byte is forced to opaque.
        int fill = 0xFF000000 | (teamColor == null ? 0xFFFFFF : teamColor);
        float x0 = -BAR_WIDTH / 2.0F;
        float x1 = x0 + BAR_WIDTH * fraction;
        // full-bright lightmap
        int light = 0xF000F0;

        // The see-through pass draws the track one unit wider on each side and the fill at half
        // alpha. The solid pass then repeats both at full strength, with the fill at a different
        // depth than the track.
        VertexConsumer through = buffer.m_6299_(TeamRenderTypes.FILL_SEE_THROUGH);
        TeamRenderTypes.rect(through, matrix, x0 - 1.0F, -1.0F,
                -x0 + 1.0F, BAR_HEIGHT + 1.0F, 0.02F, BAR_TRACK_SEE_THROUGH, light);
        TeamRenderTypes.rect(through, matrix, x0, 0.0F, x1, BAR_HEIGHT,
                0.01F, (fill & 0x00FFFFFF) | 0x80000000, light);

        VertexConsumer solid = buffer.m_6299_(TeamRenderTypes.FILL);
        TeamRenderTypes.rect(solid, matrix, x0 - 1.0F, -1.0F,
                -x0 + 1.0F, BAR_HEIGHT + 1.0F, 0.02F, BAR_TRACK, light);
        TeamRenderTypes.rect(solid, matrix, x0, 0.0F, x1, BAR_HEIGHT, 0.01F, fill, light);
        pose.m_85849_();
    }

    /** One nametag line, a normal or see-through pass plus an optional normal overlay pass. */
    private static void line(Minecraft minecraft, PoseStack pose, MultiBufferSource buffer,
            int light, Component text, boolean seeThrough, int seeThroughColor, float growth) {
        pose.m_85836_();
        // Applies the rotation from m_253208_(), then negates x and y in the scale because font
        // coordinates grow rightward and downward. For example, growth 2 gives 0.05 blocks per
        // font pixel.
        pose.m_252781_(minecraft.m_91290_().m_253208_());
        float scale = BASE_SCALE * growth;
        pose.m_85841_(-scale, -scale, scale);
        Matrix4f matrix = pose.m_85850_().m_252922_();

        float opacity = minecraft.f_91066_.m_92141_(0.25F);
        // Opacity times 255 goes into the top byte with black RGB. For example, 0.25 gives 63, so
        // the background is 0x3F000000.
        int background = (int) (opacity * 255.0F) << 24;
        Font font = minecraft.f_91062_;
        // Centers the line on the entity using the font width, negated and halved.
        float x = -font.m_92852_(text) / 2;
        // With seeThrough, this is a SEE_THROUGH pass in the dim or teammate color, followed by an
        // opaque white NORMAL pass without background. Without it, only this pass runs, in NORMAL
        // mode with the dim color.
        font.m_272077_(text, x, 0.0F, seeThroughColor, false, matrix, buffer,
                seeThrough ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, background, light);
        if (seeThrough) {
            font.m_272077_(text, x, 0.0F, 0xFFFFFFFF, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, light);
        }
        pose.m_85849_();
    }
}
