// Stand-in for Minecraft: a set of registries looked up by registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        List<Registry<?>> all = new java.util.ArrayList<>();
        for (Registry<?> registry : registries) {
            all.add(registry);
        }
        return new ImmutableRegistryAccess(all);
    }

    interface Frozen extends RegistryAccess {
    }

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        /**
         * A registry whose key repeats replaces the earlier one here. Minecraft's constructor
         * collects into an unmodifiable map, which throws on a duplicate key.
         */
        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) {
                this.registries.put(registry.key(), registry);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }

        @Override
        public Stream<HolderLookup.RegistryLookup<?>> listRegistries() {
            return registries.values().stream().map(r -> (HolderLookup.RegistryLookup<?>) r);
        }
    }
}
