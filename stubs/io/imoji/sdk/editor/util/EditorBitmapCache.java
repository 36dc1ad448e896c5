/*
 * Stand-in for the bitmap cache of the outside imoji editor SDK, which no registry here serves:
 * one shared map from a key to a bitmap, through which MainActivity and the cut editor hand
 * pictures to each other.
 */
package io.imoji.sdk.editor.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class EditorBitmapCache {
    private static final EditorBitmapCache INSTANCE = new EditorBitmapCache();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static EditorBitmapCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public Bitmap get(String key) {
        return bitmaps.get(key);
    }
}
