// Stand-in for DataFixerUpper: collects map entries (and errors) while a record is encoded.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final List<Pair<T, T>> entries = new ArrayList<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        public DynamicOps<T> ops() {
            return ops;
        }

        public RecordBuilder<T> add(T key, T value) {
            entries.add(Pair.of(key, value));
            return this;
        }

        public RecordBuilder<T> add(T key, DataResult<T> value) {
            if (value instanceof DataResult.Error<T> e) {
                errors.add(e.message());
            } else {
                entries.add(Pair.of(key, value.getOrThrow()));
            }
            return this;
        }

        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> errors.add(e.message()));
            return this;
        }

        /**
         * The collected entries and errors stay in place, so a second build repeats them, while
         * DataFixerUpper's MapBuilder starts empty again after each build.
         */
        public DataResult<T> build(T prefix) {
            if (!errors.isEmpty()) {
                String message = String.join("; ", errors);
                return DataResult.error(() -> message);
            }
            if (prefix == null || prefix.equals(ops.empty())) {
                return DataResult.success(ops.createMap(entries.stream()));
            }
            DataResult<T> result = DataResult.success(prefix);
            for (Pair<T, T> entry : entries) {
                result = result.flatMap(map -> ops.mergeToMap(map, entry.getFirst(), entry.getSecond()));
            }
            return result;
        }
    }
}
