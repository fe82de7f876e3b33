// Stand-in for DataFixerUpper: the result of Dynamic.get(key), a Dynamic that may be missing.
package com.mojang.serialization;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class OptionalDynamic<T> {
    private final DataResult<Dynamic<T>> delegate;

    /**
     * The ops argument is ignored here; the library's OptionalDynamic keeps it.
     */
    public OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() {
        return delegate.result();
    }

    public DataResult<Number> asNumber() {
        return delegate.flatMap(Dynamic::asNumber);
    }

    public <U> List<U> asList(Function<Dynamic<T>, U> deserializer) {
        return delegate.result().map(d -> d.asList(deserializer)).orElse(List.of());
    }
}
