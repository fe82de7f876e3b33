// Stand-in for DataFixerUpper: the primitive codecs behind Codec.INT, Codec.STRING and friends.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.function.Function;
import java.util.stream.IntStream;

abstract class PrimitiveCodecs<A> implements Codec<A> {
    private final String name;

    PrimitiveCodecs(String name) {
        this.name = name;
    }

    abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    abstract <T> T write(DynamicOps<T> ops, A value);

    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        T value = write(ops, input);
        // Checks the prefix itself, counting null as empty and using its own error text, while
        // DataFixerUpper's primitive codecs call the ops' mergeToPrimitive, which an ops can
        // override.
        if (prefix == null || prefix.equals(ops.empty())) {
            return DataResult.success(value);
        }
        return DataResult.error(() -> "Cannot append primitive " + value + " to " + prefix);
    }

    @Override
    public String toString() {
        return name;
    }

    private abstract static class Numeric<A> extends PrimitiveCodecs<A> {
        private final Function<Number, A> convert;

        Numeric(String name, Function<Number, A> convert) {
            super(name);
            this.convert = convert;
        }

        <T> DataResult<A> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(convert);
        }
    }

    static final Codec<Boolean> BOOL = new PrimitiveCodecs<>("Bool") {
        <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };

    static final Codec<Integer> INT = new Numeric<>("Int", Number::intValue) {
        <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };

    static final Codec<Long> LONG = new Numeric<>("Long", Number::longValue) {
        <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };

    static final Codec<Float> FLOAT = new Numeric<>("Float", Number::floatValue) {
        <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }
    };

    static final Codec<String> STRING = new PrimitiveCodecs<>("String") {
        <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };

    static final Codec<IntStream> INT_STREAM = new PrimitiveCodecs<>("IntStream") {
        <T> DataResult<IntStream> read(DynamicOps<T> ops, T input) {
            return ops.getIntStream(input);
        }

        <T> T write(DynamicOps<T> ops, IntStream value) {
            return ops.createIntList(value);
        }
    };
}
