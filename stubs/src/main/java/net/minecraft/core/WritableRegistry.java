// Stand-in for Minecraft: a registry that accepts new entries and tag bindings.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface WritableRegistry<T> extends Registry<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** Replaces every tag of this registry; each holder's tag set follows. */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);
}
