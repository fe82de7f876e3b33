// Stand-in for DataFixerUpper: the outcome of an encode or decode, either a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Results here carry no lifecycle, and an Error holds only its message. DataFixerUpper's errors
 * can also carry a partial result, so a failed listOf or record decode here keeps none of the
 * parts that did decode.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    Optional<Error<R>> error();

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    <R2> DataResult<R2> map(Function<? super R, ? extends R2> f);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f);

    DataResult<R> mapError(Function<String, String> f);

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) {
            throw exception.apply(e.message());
        }
        return ((Success<R>) this).value();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() {
            return Optional.of(value);
        }

        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
            return new Success<>(f.apply(value));
        }

        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
            return f.apply(value);
        }

        public DataResult<R> mapError(Function<String, String> f) {
            return this;
        }
    }

    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        public Optional<R> result() {
            return Optional.empty();
        }

        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
            return new Error<>(messageSupplier);
        }

        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
            return new Error<>(messageSupplier);
        }

        public DataResult<R> mapError(Function<String, String> f) {
            return new Error<>(() -> f.apply(messageSupplier.get()));
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}
