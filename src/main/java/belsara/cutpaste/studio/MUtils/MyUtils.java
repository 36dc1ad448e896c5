package belsara.cutpaste.studio.MUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import belsara.cutpaste.studio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving and sharing the finished images; the sizing helpers come from io.imoji.sdk.MyUtils.
 */
public class MyUtils extends io.imoji.sdk.MyUtils {

    /**
     * Holds nothing: every helper is static.
     */
    public MyUtils(Context cn) {
    }

    /**
     * Writes the bitmap as a new PNG, named prefix plus a unique number, in external
     * storage/app_name/folder, and returns its path, or null when it can't be written.
     */
    public static String saveBitmappath(Context cn, Bitmap bitmap, String folder, String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                cn.getResources().getString(R.string.app_name) + "/" + folder);
        dir.mkdirs();
        try {
            File file = File.createTempFile(prefix, ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers the image through a chooser.
     */
    public static void shareImage(Context cn, String path) {
        Uri uri = FileProvider.getUriForFile(cn, cn.getPackageName() + ".fileprovider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cn.startActivity(Intent.createChooser(send, "Share Image"));
    }
}
