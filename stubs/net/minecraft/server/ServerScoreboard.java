// Stand-in for Minecraft's ServerScoreboard: the server's scoreboard (the stand-in's clients read it directly, so there is
// nothing to broadcast). Its teams are kept in the overworld's saved data "scoreboard", as the game keeps scoreboard.dat.
package net.minecraft.server;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

public class ServerScoreboard extends Scoreboard {
    public ServerScoreboard(MinecraftServer server) {
        server.m_129783_().m_8895_().m_164861_(this::load, SaveData::new, "scoreboard");
    }

    /**
     * Only teams are loaded and saved, without prefix, suffix, death message visibility or
     * collision rule; the game's scoreboard data also holds objectives, scores and display slots.
     */
    private SaveData load(CompoundTag tag) {
        ListTag teams = tag.m_128437_("Teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < teams.size(); i++) {
            CompoundTag entry = (CompoundTag) teams.get(i);
            PlayerTeam team = m_83492_(entry.m_128461_("Name"));
            team.m_83353_(Component.m_237113_(entry.m_128461_("DisplayName")));
            team.m_83351_(ChatFormatting.m_126657_(entry.m_128461_("TeamColor")));
            team.m_83355_(entry.m_128471_("AllowFriendlyFire"));
            team.m_83362_(entry.m_128471_("SeeFriendlyInvisibles"));
            team.m_83346_(Team.Visibility.valueOf(entry.m_128461_("NameTagVisibility")));
            ListTag players = entry.m_128437_("Players", Tag.TAG_COMPOUND);
            for (Tag player : players) m_6546_(((CompoundTag) player).m_128461_("Name"), team);
        }
        return new SaveData();
    }

    /** The teams as saved data; written on every save, since any change to the scoreboard counts. */
    private class SaveData extends SavedData {
        @Override
        public boolean isDirty() {
            // Always dirty here; the game marks its scoreboard data dirty only when the scoreboard
            // changes.
            return true;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag teams = new ListTag();
            for (PlayerTeam team : m_83491_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Name", team.m_5758_());
                entry.m_128359_("DisplayName", team.m_83364_().getString());
                entry.m_128359_("TeamColor", team.m_7414_().m_126666_());
                entry.m_128379_("AllowFriendlyFire", team.isAllowFriendlyFire());
                entry.m_128379_("SeeFriendlyInvisibles", team.canSeeFriendlyInvisibles());
                entry.m_128359_("NameTagVisibility", team.m_7470_().name());
                ListTag players = new ListTag();
                for (String name : team.m_6809_()) {
                    CompoundTag player = new CompoundTag();
                    player.m_128359_("Name", name);
                    players.add(player);
                }
                entry.m_128365_("Players", players);
                teams.add(entry);
            }
            tag.m_128365_("Teams", teams);
            return tag;
        }
    }
}
