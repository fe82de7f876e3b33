// Stand-in for Minecraft: a text tree (literal or translatable contents, a style, sibling components).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text of this component and its siblings, translations resolved. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }
}
