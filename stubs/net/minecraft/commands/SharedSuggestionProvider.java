// Stand-in for Minecraft's SharedSuggestionProvider: permission check of a command source and the name-completion helper.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Declares only the permission check and name completion; Minecraft's interface also supplies
 * player names, teams, levels and other completion sources.
 */
public interface SharedSuggestionProvider {
    /** hasPermission: the source's permission level is at least the given one. */
    boolean m_6761_(int level);

    /** suggest: candidates whose lowercase text starts with the typed text, or has it right after an '_'. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    static boolean matchesSubStr(String typed, String candidate) {
        int from = 0;
        while (!candidate.startsWith(typed, from)) {
            from = candidate.indexOf('_', from);
            if (from < 0) return false;
            from++;
        }
        return true;
    }
}
