// Stand-in for DataFixerUpper: DynamicOps over Gson's JsonElement tree.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * There is only the plain INSTANCE here, with no compressed mode; DataFixerUpper's JsonOps also
 * offers a COMPRESSED instance.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps instanceof JsonOps) {
            return (U) input;
        }
        if (input == null || input.isJsonNull()) {
            return outOps.empty();
        }
        if (input.isJsonObject()) {
            return convertMap(outOps, input);
        }
        if (input.isJsonArray()) {
            return convertList(outOps, input);
        }
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isString()) {
            return outOps.createString(p.getAsString());
        }
        if (p.isBoolean()) {
            return outOps.createBoolean(p.getAsBoolean());
        }
        Number n = p.getAsNumber();
        if (n instanceof Byte b) return outOps.createByte(b);
        if (n instanceof Short s) return outOps.createShort(s);
        if (n instanceof Integer i) return outOps.createInt(i);
        if (n instanceof Long l) return outOps.createLong(l);
        if (n instanceof Float f) return outOps.createFloat(f);
        if (n instanceof Double d) return outOps.createDouble(d);
        // Parsed text: the narrowest of int, long, float, double that holds the value.
        BigDecimal exact = p.getAsBigDecimal();
        try {
            long l = exact.longValueExact();
            // Integral text narrows only as far as int here, so a parsed 5 reaches createInt(5).
            // DataFixerUpper's JsonOps tries byte and short first and would call createByte((byte)
            // 5).
            return l == (int) l ? outOps.createInt((int) l) : outOps.createLong(l);
        } catch (ArithmeticException notIntegral) {
            double d = exact.doubleValue();
            return (float) d == d ? outOps.createFloat((float) d) : outOps.createDouble(d);
        }
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber());
            }
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    public JsonElement createNumeric(Number n) {
        return new JsonPrimitive(n);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean());
            }
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber().byteValue() != 0);
            }
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber())) {
            return DataResult.success(p.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (!list.isJsonArray() && !list.isJsonNull()) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list);
        }
        JsonArray out = new JsonArray();
        if (list.isJsonArray()) {
            out.addAll(list.getAsJsonArray());
        }
        out.add(value);
        return DataResult.success(out);
    }

    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!map.isJsonObject() && !map.isJsonNull()) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        }
        if (!(key instanceof JsonPrimitive p) || !p.isString()) {
            return DataResult.error(() -> "key is not a string: " + key);
        }
        JsonObject out = new JsonObject();
        if (map.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : map.getAsJsonObject().entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        out.add(key.getAsString(), value);
        return DataResult.success(out);
    }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!input.isJsonObject()) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        return DataResult.success(input.getAsJsonObject().entrySet().stream()
            .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
    }

    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject out = new JsonObject();
        map.forEach(p -> out.add(p.getFirst().getAsString(), p.getSecond()));
        return out;
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input.isJsonArray()) {
            return DataResult.success(StreamSupport.stream(input.getAsJsonArray().spliterator(), false));
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }

    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray out = new JsonArray();
        input.forEach(out::add);
        return out;
    }

    public JsonElement remove(JsonElement input, String key) {
        if (input.isJsonObject()) {
            JsonObject out = input.getAsJsonObject().deepCopy();
            out.remove(key);
            return out;
        }
        return input;
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
