/*
 * Single-element array holding the backgroundAlpha attribute id, filled once at class load.
 */
package com.cyvotia.app383984;

/**
 * Holds attribute resource ids.
 */
public final class AttrIds {
    public static final int[] values;

    static {
        int[] ids = new int[1];
        ids[0] = R.attr.backgroundAlpha;
        values = ids;
    }
}
