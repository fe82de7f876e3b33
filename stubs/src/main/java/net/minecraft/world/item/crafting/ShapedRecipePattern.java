// Stand-in for Minecraft: a shaped recipe's pattern ("pattern" rows + "key" symbols), trimmed of blank edges.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ShapedRecipePattern {
    private record Data(Map<String, Ingredient> key, List<String> pattern) {}

    private static final MapCodec<Data> DATA = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(Data::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
    ).apply(i, Data::new));

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = DATA.flatXmap(ShapedRecipePattern::unpack, p -> DataResult.success(p.data));

    private final Data data;
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final int ingredientCount;
    private final boolean symmetrical;

    private ShapedRecipePattern(Data data, int width, int height, List<Optional<Ingredient>> ingredients) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.ingredientCount = (int) ingredients.stream().filter(Optional::isPresent).count();
        boolean sym = true;
        for (int y = 0; y < height && sym; y++) {
            for (int x = 0; x < width / 2; x++) {
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) { sym = false; break; }
            }
        }
        this.symmetrical = sym;
    }

    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = data.pattern();
        if (rows.isEmpty() || rows.size() > 3) return DataResult.error(() -> "Invalid pattern: 1 to 3 rows allowed");
        int rowWidth = rows.get(0).length();
        for (String row : rows) {
            if (row.length() != rowWidth) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            if (row.length() > 3) return DataResult.error(() -> "Invalid pattern: at most 3 columns allowed");
        }
        for (String symbol : data.key().keySet()) {
            if (symbol.length() != 1) return DataResult.error(() -> "Invalid key entry: '" + symbol + "' is not a single character");
            if (symbol.equals(" ")) return DataResult.error(() -> "Invalid key entry: ' ' is reserved");
        }
        Set<String> unused = new HashSet<>(data.key().keySet());
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (c == ' ') continue;
                String s = String.valueOf(c);
                if (!data.key().containsKey(s)) return DataResult.error(() -> "Pattern references symbol '" + s + "' but it's not defined in the key");
                unused.remove(s);
            }
        }
        if (!unused.isEmpty()) return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        // Trim blank rows and columns from the edges.
        int left = rowWidth, right = -1, top = rows.size(), bottom = -1;
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < rowWidth; x++) {
                if (rows.get(y).charAt(x) != ' ') {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                char c = rows.get(y).charAt(x);
                cells.add(c == ' ' ? Optional.empty() : Optional.of(data.key().get(String.valueOf(c))));
            }
        }
        return DataResult.success(new ShapedRecipePattern(data, right - left + 1, bottom - top + 1, List.copyOf(cells)));
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) return false;
        if (!symmetrical && matches(input, true)) return true;
        return matches(input, false);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> want = mirrored ? ingredients.get(width - 1 - x + y * width) : ingredients.get(x + y * width);
                var stack = input.getItem(x, y);
                if (want.isPresent() ? !want.get().test(stack) : !stack.isEmpty()) return false;
            }
        }
        return true;
    }

    public int width() { return width; }

    public int height() { return height; }

    public List<Optional<Ingredient>> ingredients() { return ingredients; }
}
