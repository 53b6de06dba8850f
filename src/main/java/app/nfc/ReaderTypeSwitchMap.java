/*
 * Maps each MemorySize ordinal to a switch case number: SIZE_4K maps to 1, SIZE_2K to 2 and every
 * other constant to 0.
 */
package app.nfc;

import app.codec.MemorySize;

public abstract class ReaderTypeSwitchMap {
    public static final int[] $SwitchMap$app$codec$MemorySize = new int[MemorySize.values().length];

    static {
        try {
            $SwitchMap$app$codec$MemorySize[MemorySize.SIZE_4K.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$codec$MemorySize[MemorySize.SIZE_2K.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
