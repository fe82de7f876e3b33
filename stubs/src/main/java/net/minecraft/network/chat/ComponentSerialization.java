// Stand-in for Minecraft: the text component codec, in the usual JSON text shape, through any DynamicOps.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class ComponentSerialization {
    /** A string, a list (first + siblings), or an object with text|translate(+with), style keys and extra. */
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(fromJson(ops.convertTo(JsonOps.INSTANCE, input)), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a text component: " + input + " (" + e.getMessage() + ")");
            }
        }

        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
        }

        @Override
        public String toString() {
            return "ComponentSerialization.CODEC";
        }
    };

    private ComponentSerialization() {
    }

    private static MutableComponent fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) {
                throw new IllegalArgumentException("empty list");
            }
            MutableComponent first = fromJson(array.get(0));
            for (int i = 1; i < array.size(); i++) {
                first.append(fromJson(array.get(i)));
            }
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent out;
        if (object.has("text")) {
            out = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            // The translate fallback key, which Minecraft's codec reads, is ignored here.
            Object[] args = new Object[0];
            if (object.has("with")) {
                JsonArray with = object.getAsJsonArray("with");
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg);
                }
            }
            out = Component.translatable(object.get("translate").getAsString(), args);
        } else {
            // Keybind, score, selector and nbt contents, which Minecraft's codec reads, fail here
            // instead.
            throw new IllegalArgumentException("no text or translate key");
        }
        // Only colour and the five flags are read; click and hover events, insertion and font
        // keys, which Minecraft keeps, are dropped without error.
        Style style = Style.EMPTY;
        if (object.has("color")) {
            String color = object.get("color").getAsString();
            if (color.startsWith("#")) {
                style = style.withColor(Integer.parseInt(color.substring(1), 16));
            } else {
                ChatFormatting format = ChatFormatting.valueOf(color.toUpperCase(Locale.ROOT));
                if (!format.isColor()) {
                    throw new IllegalArgumentException("not a colour: " + color);
                }
                style = style.applyFormat(format);
            }
        }
        if (object.has("bold")) {
            style = style.withBold(flag(object, "bold"));
        }
        if (object.has("italic")) {
            style = style.withItalic(flag(object, "italic"));
        }
        style = style.withFlags(flag(object, "underlined"), flag(object, "strikethrough"), flag(object, "obfuscated"));
        out.setStyle(style);
        if (object.has("extra")) {
            for (JsonElement sibling : object.getAsJsonArray("extra")) {
                out.append(fromJson(sibling));
            }
        }
        return out;
    }

    /** A boolean style key; numbers count too (NBT stores booleans as bytes). */
    private static Boolean flag(JsonObject object, String name) {
        if (!object.has(name)) {
            return null;
        }
        JsonPrimitive value = object.getAsJsonPrimitive(name);
        return value.isNumber() ? value.getAsInt() != 0 : value.getAsBoolean();
    }

    private static JsonElement toJson(Component component) {
        if (!(component instanceof MutableComponent mutable)) {
            return new JsonPrimitive(component.getString());
        }
        Style style = mutable.getStyle();
        if (mutable.literalText() != null && style.isEmpty() && mutable.getSiblings().isEmpty()) {
            return new JsonPrimitive(mutable.literalText());
        }
        JsonObject object = new JsonObject();
        if (mutable.literalText() != null) {
            object.addProperty("text", mutable.literalText());
        } else {
            object.addProperty("translate", mutable.translationKey());
            Object[] args = mutable.translationArgs();
            if (args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : args) {
                    with.add(arg instanceof Component c ? toJson(c) : new JsonPrimitive(String.valueOf(arg)));
                }
                object.add("with", with);
            }
        }
        if (style.getColor() != null) {
            object.addProperty("color", colorName(style.getColor().getValue()));
        }
        addFlag(object, "bold", style.boldFlag());
        addFlag(object, "italic", style.italicFlag());
        addFlag(object, "underlined", style.underlinedFlag());
        addFlag(object, "strikethrough", style.strikethroughFlag());
        addFlag(object, "obfuscated", style.obfuscatedFlag());
        if (!mutable.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : mutable.getSiblings()) {
                extra.add(toJson(sibling));
            }
            object.add("extra", extra);
        }
        return object;
    }

    private static String colorName(int rgb) {
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.isColor() && format.getColor() == rgb) {
                return format.name().toLowerCase(Locale.ROOT);
            }
        }
        return String.format("#%06X", rgb);
    }

    private static void addFlag(JsonObject object, String name, Boolean value) {
        if (value != null) {
            object.addProperty(name, value);
        }
    }
}
