package io.imoji.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The app's own helpers: permissions, picking and decoding images, sizes on a 1080-px-wide
 * design, and the colour adjustments of EditPage.
 */
public class MyUtils {
    private static final int REQ_PERMISSIONS = 100;

    /**
     * Set by the cut editor when the user skips the cut. MainActivity clears it.
     */
    public static boolean isskip;

    /**
     * True when every permission is held. Otherwise the activity is asked for the missing ones
     * and false is returned.
     */
    public static boolean checkPermission(Context cn, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) cn, missing.toArray(new String[0]), REQ_PERMISSIONS);
        return false;
    }

    public static void pickImagefromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image's file path: a file: Uri's own path, a content: Uri's image data column,
     * or null when there is none.
     */
    public static String getPath(Context cn, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = cn.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * The decoded file, or null when it can't be decoded.
     */
    public static Bitmap getBitmapfromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void Toast(Context cn, String text) {
        android.widget.Toast.makeText(cn, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Sizes given on a 1080-px-wide design, scaled to the screen's width.
     */
    public static LinearLayout.LayoutParams getParamsL(Context cn, int width, int height) {
        int screenWidth = cn.getResources().getDisplayMetrics().widthPixels;
        return new LinearLayout.LayoutParams(screenWidth * width / 1080, screenWidth * height / 1080);
    }

    public static LinearLayout.LayoutParams getParamsLSquare(Context cn, int size) {
        return getParamsL(cn, size, size);
    }

    /**
     * The bitmap scaled to fit inside width by height, keeping its aspect.
     */
    public static Bitmap getBitmapResize(Context cn, Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap getBitmapFromAsset(Context cn, String path) {
        try (InputStream in = cn.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * What the view draws, as a bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Contrast scales each colour channel and brightness is then added to it.
     */
    public static Bitmap getBitmapContrastBrightness(Bitmap bitmap, float contrast, float brightness) {
        return applyMatrix(bitmap, new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});
    }

    /**
     * Exposure in stops: 0 leaves the picture as it is, 1 doubles the light, -1 halves it.
     */
    public static Bitmap getBitmapExpose(Bitmap bitmap, float exposure) {
        float gain = (float) Math.pow(2, exposure);
        return applyMatrix(bitmap, new float[]{
                gain, 0, 0, 0, 0,
                0, gain, 0, 0, 0,
                0, 0, gain, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Temperature: 0 leaves the picture as it is; above 0 raises red and lowers blue (warmer),
     * below 0 the other way (cooler).
     */
    public static Bitmap getBitmapTemperature(Bitmap bitmap, float temperature) {
        return applyMatrix(bitmap, new float[]{
                1 + temperature, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1 - temperature, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * A new bitmap: the given one drawn through the colour matrix, which stays unchanged.
     */
    private static Bitmap applyMatrix(Bitmap bitmap, float[] matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
