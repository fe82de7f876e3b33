// Stand-in for Minecraft: DynamicOps that also carry registry lookups; every serialized-form operation goes to the wrapped ops.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Unlike Minecraft's RegistryOps, whose getter and owner methods look up single registries for
 * codecs, this stub has no per-registry lookup and only stores the provider for lookupProvider().
 */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        if (delegate instanceof RegistryOps<T> r) {
            return new RegistryOps<>(r.delegate, lookupProvider);
        }
        return new RegistryOps<>(delegate, lookupProvider);
    }

    /** The registries codecs decoding through these ops may look values up in. */
    public HolderLookup.Provider lookupProvider() {
        return lookupProvider;
    }

    public T empty() {
        return delegate.empty();
    }

    public <U> U convertTo(DynamicOps<U> outOps, T input) {
        return delegate.convertTo(outOps instanceof RegistryOps<U> r ? r.delegate : outOps, input);
    }

    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    public T createNumeric(Number n) {
        return delegate.createNumeric(n);
    }

    @Override
    public T createByte(byte value) {
        return delegate.createByte(value);
    }

    @Override
    public T createShort(short value) {
        return delegate.createShort(value);
    }

    @Override
    public T createInt(int value) {
        return delegate.createInt(value);
    }

    @Override
    public T createLong(long value) {
        return delegate.createLong(value);
    }

    @Override
    public T createFloat(float value) {
        return delegate.createFloat(value);
    }

    @Override
    public T createDouble(double value) {
        return delegate.createDouble(value);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    @Override
    public T createBoolean(boolean value) {
        return delegate.createBoolean(value);
    }

    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    public T createString(String value) {
        return delegate.createString(value);
    }

    public DataResult<T> mergeToList(T list, T value) {
        return delegate.mergeToList(list, value);
    }

    public DataResult<T> mergeToMap(T map, T key, T value) {
        return delegate.mergeToMap(map, key, value);
    }

    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) {
        return delegate.getMapValues(input);
    }

    public T createMap(Stream<Pair<T, T>> map) {
        return delegate.createMap(map);
    }

    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }

    public T createList(Stream<T> input) {
        return delegate.createList(input);
    }

    @Override
    public DataResult<IntStream> getIntStream(T input) {
        return delegate.getIntStream(input);
    }

    @Override
    public T createIntList(IntStream input) {
        return delegate.createIntList(input);
    }

    public T remove(T input, String key) {
        return delegate.remove(input, key);
    }

    @Override
    public String toString() {
        return "RegistryOps[" + delegate + "]";
    }
}
