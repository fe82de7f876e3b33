// Stand-in for Brigadier: a sorted, de-duplicated list of completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static Suggestions empty() { return new Suggestions(List.of()); }

    public static Suggestions create(Collection<Suggestion> suggestions) {
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : suggestions) unique.putIfAbsent(s.start() + "\u0000" + s.text(), s);
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort(Comparator.comparing((Suggestion s) -> s.text().toLowerCase()).thenComparing(Suggestion::text));
        return new Suggestions(sorted);
    }

    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> out = new ArrayList<>();
        for (Suggestions s : all) out.addAll(s.getList());
        return create(out);
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::text).toList().toString();
    }
}
