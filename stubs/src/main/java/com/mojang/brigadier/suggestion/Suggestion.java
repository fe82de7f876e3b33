// Stand-in for Brigadier: one completion, replacing the input from {@code start} on.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {

    /** The whole input with this completion applied. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }
}
