// Stand-in for DataFixerUpper: only the type-reference name used by the data fixer.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
