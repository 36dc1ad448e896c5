package belsara.cutpaste.studio.MUtils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur in plain Java over the bitmap's pixels: each pixel becomes the average of the square
 * of side 2 * radius + 1 around it, taken as a pass along the rows and then one down the columns.
 */
public class FastBlur {

    /**
     * Returns a new blurred bitmap; the given one stays unchanged, whatever canReuseInBitmap says.
     */
    public static Bitmap doBlur(Context cn, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        sentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, rows, w, h, 1, w, radius);
        boxPass(rows, pixels, h, w, w, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Averages each pixel of every line with the radius pixels on either side of it, the edge
     * pixels standing in for those beyond the edge. A line is length pixels, step apart; lines
     * start lineStep apart.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | sum[3] / window;
                add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xff);
        sum[2] += sign * ((pixel >> 8) & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
