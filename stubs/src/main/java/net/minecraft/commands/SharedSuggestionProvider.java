// Stand-in for Minecraft: shared completion helpers; a candidate matches when it, or any part of it after
// a '_', ':', '/' or '.', starts with what has been typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; i <= candidate.length(); i++) {
            if (i == 0 || "_:/.".indexOf(candidate.charAt(i - 1)) >= 0) {
                if (candidate.startsWith(typed, i)) return true;
            }
        }
        return false;
    }
}
