// Stand-in for Minecraft: the registry implementation (insertion-ordered maps by key, id and value).
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final boolean intrusive;
    private final Identifier defaultKey;
    private boolean frozen;
    private Map<T, Holder.Reference<T>> unregisteredIntrusiveHolders;
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        // The lifecycle argument is ignored here, while Minecraft's registry keeps it as the
        // registry's lifecycle.
        this(key, false, null);
    }

    /** Host constructor: intrusive registries let values create their holder on construction;
     *  a default key makes unknown lookups answer the default entry (like air for items/blocks). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, boolean intrusive, Identifier defaultKey) {
        this.key = key;
        this.intrusive = intrusive;
        this.defaultKey = defaultKey;
        this.unregisteredIntrusiveHolders = intrusive ? new IdentityHashMap<>() : null;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder.Reference<T> createIntrusiveHolder(T value) {
        if (unregisteredIntrusiveHolders == null) {
            throw new IllegalStateException("This registry can't create intrusive holders: " + key.identifier());
        }
        return unregisteredIntrusiveHolders.computeIfAbsent(value, v -> Holder.Reference.createIntrusive(this, v));
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Objects.requireNonNull(entryKey);
        Objects.requireNonNull(value);
        if (frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + entryKey + ")");
        }
        if (byKey.containsKey(entryKey)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        }
        Holder.Reference<T> ref = unregisteredIntrusiveHolders != null ? unregisteredIntrusiveHolders.remove(value) : null;
        if (ref == null) {
            ref = Holder.Reference.createStandAlone(this, entryKey);
        }
        ref.bindKey(entryKey);
        ref.bindValue(value);
        byKey.put(entryKey, ref);
        byLocation.put(entryKey.identifier(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public Registry<T> freeze() {
        if (frozen) {
            return this;
        }
        if (unregisteredIntrusiveHolders != null) {
            if (!unregisteredIntrusiveHolders.isEmpty()) {
                throw new IllegalStateException("Some intrusive holders were not registered in " + key.identifier()
                        + ": " + unregisteredIntrusiveHolders.keySet());
            }
            unregisteredIntrusiveHolders = null;
        }
        byValue.forEach((value, ref) -> ref.bindValue(value));
        frozen = true;
        return this;
    }

    /** Host member: reopen the registry for registration (as the mod loader does before mod init). */
    public void unfreeze() {
        frozen = false;
        if (intrusive && unregisteredIntrusiveHolders == null) {
            unregisteredIntrusiveHolders = new IdentityHashMap<>();
        }
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultKey;
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        if (ref == null && defaultKey != null) {
            ref = byLocation.get(defaultKey);
        }
        return ref == null ? null : ref.value();
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byLocation.get(id)).map(Holder.Reference::value);
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey));
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public int size() {
        return byKey.size();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(byKey.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    @Override
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.clear();
        Map<Holder.Reference<T>, List<TagKey<T>>> byHolder = new IdentityHashMap<>();
        for (Holder.Reference<T> ref : byKey.values()) {
            byHolder.put(ref, new ArrayList<>());
        }
        newTags.forEach((tag, holders) -> {
            tags.put(tag, List.copyOf(holders));
            for (Holder<T> holder : holders) {
                List<TagKey<T>> of = holder instanceof Holder.Reference<T> ref ? byHolder.get(ref) : null;
                if (of == null) {
                    throw new IllegalStateException("Can't bind tag " + tag.location() + ": " + holder + " is not in registry " + key.identifier());
                }
                of.add(tag);
            }
        });
        byHolder.forEach(Holder.Reference::bindTags);
    }

    public void bindAllTagsToEmpty() {
        bindTags(Map.of());
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
