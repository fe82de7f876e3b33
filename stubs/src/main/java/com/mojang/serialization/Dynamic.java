// Stand-in for DataFixerUpper: a serialized value together with the DynamicOps that reads it.
package com.mojang.serialization;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Only a few readers and writers are here, while DataFixerUpper's Dynamic also has asString,
 * asInt, remove, merge and many more.
 */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, ops.get(value, key).map(v -> new Dynamic<>(ops, v)));
    }

    public DataResult<Number> asNumber() {
        return ops.getNumberValue(value);
    }

    public Stream<Dynamic<T>> asStream() {
        return ops.getStream(value).result().orElse(Stream.empty()).map(v -> new Dynamic<>(ops, v));
    }

    public <U> List<U> asList(Function<Dynamic<T>, U> deserializer) {
        return asStream().map(deserializer).toList();
    }

    public Dynamic<T> createList(Stream<? extends Dynamic<?>> input) {
        return new Dynamic<>(ops, ops.createList(input.map(d -> d.cast(ops))));
    }

    public Dynamic<T> set(String key, Dynamic<?> newValue) {
        return new Dynamic<>(ops, ops.set(value, key, newValue.cast(ops)));
    }

    public Dynamic<T> update(String key, Function<Dynamic<?>, Dynamic<?>> function) {
        return get(key).result().map(v -> set(key, function.apply(v))).orElse(this);
    }

    /** This value in another DynamicOps' form, converting only when the ops differ. */
    public <V> V cast(DynamicOps<V> outOps) {
        return convert(ops, outOps, value);
    }

    public <R> Dynamic<R> convert(DynamicOps<R> outOps) {
        return new Dynamic<>(outOps, cast(outOps));
    }

    @SuppressWarnings("unchecked")
    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        if (Objects.equals(inOps, outOps)) {
            return (T) input;
        }
        return inOps.convertTo(outOps, input);
    }

    @Override
    public String toString() {
        // Prints the word Dynamic before the value, while DataFixerUpper's Dynamic puts the ops in
        // that place.
        return "Dynamic[" + value + "]";
    }
}
