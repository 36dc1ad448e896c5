/*
 * Static holders share bitmaps between screens; BaseAssets prefixes asset file URIs.
 */
package belsara.cutpaste.studio;

import android.graphics.Bitmap;

public class MyConstant {
    public static String  BaseAssets="file:///android_asset/";

    public static Bitmap mainBit;
    public static Bitmap bgBit;
    public static Bitmap finalBit;
}
