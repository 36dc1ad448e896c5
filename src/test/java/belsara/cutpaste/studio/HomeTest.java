/*
 * Robolectric tests for the way in: MainActivity's storage permissions, the gallery pick, the
 * editor it opens, and what it starts once the editor's result comes back. A registered Gallery
 * provider answers the media query with the path of the file the test picked. The test builds each
 * opened editor from the exact intent MainActivity started, then hands its result code and intent
 * back with receiveResult. Gallery.path, EditorBitmapCache, MyConstant.mainBit and MyUtils.isskip
 * are static state shared between the tests and the app.
 */
package belsara.cutpaste.studio;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import belsara.cutpaste.studio.ActivityFol.StickerErase;

import io.imoji.sdk.MyUtils;
import io.imoji.sdk.editor.ImojiEditorActivity;
import io.imoji.sdk.editor.util.EditorBitmapCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, pick and cut: the home screen, the gallery and the cut editor, as MainActivity joins them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * The order matters, because assertArrayEquals compares it with the request in order.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The gallery: the data column of its one image is the file the test picked.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The picker result carries this URI, and the content resolver sends queries for it to
         * Gallery.
         */
        static final Uri IMAGE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        /**
         * Set by pick() before the result is delivered, because query() reads it then.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single value assumes a one-column projection; MatrixCursor.addRow rejects a row
            // whose length differs from the number of columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity home() {
        // Granted before building, so the Start button opens the picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Registers Gallery under the MediaStore authority, so the query for IMAGE reaches it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps Start, picks the file in the gallery, and returns what MainActivity opened then.
     */
    private Intent pick(MainActivity main, File file) {
        main.findViewById(R.id.btnstart).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Gallery.path = file.getAbsolutePath();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Gallery.IMAGE));
        // This is null when MainActivity started nothing after the result, as with a file that
        // does not decode.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent pickPhoto(MainActivity main) throws IOException {
        return pick(main, Ui.png(dir.newFile("photo.png"), 200, 200, Color.RED));
    }

    /**
     * Hands the editor's result back to MainActivity and returns what it opened then.
     */
    private Intent finishEditor(MainActivity main, Intent opened, Activity editor) {
        assertTrue(editor.isFinishing());
        // The result is matched to the original request intent, as when the editor returns for
        // real.
        shadowOf(main).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    private static ViewGroup editorViews(Activity editor) {
        // The editor's root has two children: the trace view at 0 and the button row at 1, where
        // Skip is 0 and Done is 1.
        return (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View editorButton(Activity editor, int index) {
        return ((ViewGroup) editorViews(editor).getChildAt(1)).getChildAt(index);
    }

    @Test
    public void launcherIsMainActivityAndAsksForStorage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Launching without granted permissions should ask for both storage permissions.
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Without them Start opens no picker.
        main.findViewById(R.id.btnstart).performClick();
        // Drains every started intent, so a picker started anywhere in the queue would fail the
        // test.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    @Test
    public void pickedImageOpensTheCutEditorAndOtherFilesAreRefused() throws IOException {
        MainActivity main = home();
        Intent editor = pickPhoto(main);
        assertEquals(ImojiEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The decoded photo must be in the cache under the key the editor reads.
        assertEquals(200, EditorBitmapCache.getInstance().get("INPUT_BITMAP").getWidth());

        File notes = dir.newFile("notes.txt");
        Files.write(notes.toPath(), "no picture".getBytes());
        // Nothing starts for a text file, and a toast asks for another image.
        assertNull(pick(main, notes));
        assertEquals("Please Select Another Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tracedOutlineComesBackTrimmedAndOpensTheEraser() throws IOException {
        MainActivity main = home();
        Intent opened = pickPhoto(main);
        Activity editor = Robolectric.buildActivity(ImojiEditorActivity.class, opened).setup().get();
        View trace = editorViews(editor).getChildAt(0);
        float cx = trace.getWidth() / 2f, cy = trace.getHeight() / 2f;
        // A triangle with its apex above the centre and its base 60 below it; UP closes the path.
        trace.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_DOWN, cx, cy - 60));
        trace.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_MOVE, cx + 60, cy + 60));
        trace.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_MOVE, cx - 60, cy + 60));
        trace.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_UP, cx - 60, cy + 60));
        // Button 1 is Done, which caches the picture cut to the triangle's bounds.
        editorButton(editor, 1).performClick();

        Intent eraser = finishEditor(main, opened, editor);
        assertEquals(StickerErase.class.getName(), eraser.getComponent().getClassName());
        Bitmap trimmed = MyConstant.mainBit;
        // mainBit is the cached trimmed bitmap itself.
        assertSame(EditorBitmapCache.getInstance().get("TRIMMED_BITMAP"), trimmed);
        assertTrue(trimmed.getWidth() < 200 && trimmed.getHeight() < 200);
        // A triangle: its bounds' top corners lie outside it.
        assertEquals(Color.TRANSPARENT, trimmed.getPixel(0, 0));
        // Half width at three quarters of the height lies inside the triangle, so the red of the
        // photo shows there.
        assertEquals(Color.RED, trimmed.getPixel(trimmed.getWidth() / 2, trimmed.getHeight() * 3 / 4));
    }

    @Test
    public void skipBringsTheUntouchedPictureAndBackOpensNothing() throws IOException {
        MainActivity main = home();
        Intent opened = pickPhoto(main);
        Activity editor = Robolectric.buildActivity(ImojiEditorActivity.class, opened).setup().get();
        // Button 0 is Skip, which returns the input unchanged with "isskip" true.
        editorButton(editor, 0).performClick();
        Intent eraser = finishEditor(main, opened, editor);
        assertEquals(StickerErase.class.getName(), eraser.getComponent().getClassName());
        assertSame(EditorBitmapCache.getInstance().get("INPUT_BITMAP"), MyConstant.mainBit);
        // The editor's Skip sets MyUtils.isskip to true, and the test expects it to be false again
        // once MainActivity has handled the result.
        assertFalse(MyUtils.isskip);

        opened = pick(main, Ui.png(dir.newFile("other.png"), 50, 50, Color.BLUE));
        editor = Robolectric.buildActivity(ImojiEditorActivity.class, opened).setup().get();
        // Back finishes without setting a result, so MainActivity gets RESULT_CANCELED and opens
        // nothing.
        editor.onBackPressed();
        assertNull(finishEditor(main, opened, editor));
    }
}
