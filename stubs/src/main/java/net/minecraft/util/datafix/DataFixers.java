// Stand-in for Minecraft: the game's data fixer. The stand-in has no older data versions, so updating returns the input.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public class DataFixers {
    private static final DataFixer FIXER = new DataFixer() {
        public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            return input;
        }
    };

    public static DataFixer getDataFixer() {
        return FIXER;
    }
}
