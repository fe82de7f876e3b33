// Stand-in for Minecraft: names of the data-fixer types.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public class References {
    public static final DSL.TypeReference BLOCK_STATE = () -> "block_state";
}
