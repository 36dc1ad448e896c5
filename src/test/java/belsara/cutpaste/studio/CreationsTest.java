/*
 * Robolectric tests with native graphics that write real PNG files into the "Cut Paste
 * Studio/Images" folder under external storage. They then drive MyCreation and PreviewPage. Each
 * file gets an explicit modification time, so the expected order comes from those times. A tap on
 * the list is checked through the Intent the activity starts next. The preview activity is then
 * built from that captured Intent.
 */
package belsara.cutpaste.studio;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import belsara.cutpaste.studio.ActivityFol.MyCreation;
import belsara.cutpaste.studio.ActivityFol.PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creations and preview: the saved images, newest first, and one of them shown, shared and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    private static File saved(String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Cut Paste Studio/Images");
        File file = Ui.png(new File(folder, name), 60, 60, Color.CYAN);
        // The assert makes sure the timestamp really took, since the ordering test depends on it.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * The list view in MyCreation's layout, looked up after Ui.idle.
     */
    private static RecyclerView list(MyCreation creation) {
        Ui.idle();
        return creation.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the started Intent without running it, after checking that it targets PreviewPage.
     */
    private static Intent open(MyCreation creation, int position) {
        Ui.tapItem(creation, R.id.recyclerView, position);
        Intent preview = shadowOf(creation).getNextStartedActivity();
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void savedImagesListNewestFirstInEvenlySpacedCells() throws IOException {
        saved("Img_old.png", 1_000_000_000L);
        // The newer file is written second and gets the larger time (2e9 ms against 1e9 ms), so
        // finding it at position 0 shows a sort by time.
        File newest = saved("Img_new.png", 2_000_000_000L);
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        RecyclerView list = list(creation);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // 80 px on the 1080-px-wide design, scaled to the screen: 80 on a 1080-px screen, and 720
        // * 80 / 1080 = 53 on a 720-px one. The three asserts put that gap at the left edge,
        // between the two cells and at the right edge, which makes a two-column grid with edge
        // gaps.
        int spacing = creation.getResources().getDisplayMetrics().widthPixels * 80 / 1080;
        assertEquals(spacing, first.getLeft());
        assertEquals(spacing, second.getLeft() - first.getRight());
        assertEquals(list.getWidth() - spacing, second.getRight());
        assertEquals(newest.getAbsolutePath(), open(creation, 0).getStringExtra("path"));
    }

    @Test
    public void withNoFolderYetNothingIsListed() {
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        // With no files, the test expects no adapter to be set at all and the activity to stay
        // open.
        assertNull(list(creation).getAdapter());
        assertFalse(creation.isFinishing());
    }

    @Test
    public void previewShowsSharesAndDeletes() throws Exception {
        File image = saved("Img_one.png", 1_000_000_000L);
        ActivityController<MyCreation> creations = Robolectric.buildActivity(MyCreation.class).setup();
        Intent opened = open(creations.get(), 0);
        // The preview is built from the exact Intent the list produced, so it gets the same "path"
        // extra.
        PreviewPage preview = Robolectric.buildActivity(PreviewPage.class, opened).setup().get();
        assertNotNull(Ui.awaitShown(preview.findViewById(R.id.setimg)));

        preview.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must give back the file's own bytes, so the content Uri resolves to
        // the saved file itself.
        assertArrayEquals(java.nio.file.Files.readAllBytes(image.toPath()),
                preview.getContentResolver().openInputStream(stream).readAllBytes());

        preview.findViewById(R.id.btndelete).performClick();
        assertFalse(image.exists());
        assertTrue(preview.isFinishing());
        // Pausing and resuming the creations screen is expected to list the folder again, and it
        // should now be empty.
        creations.pause().resume();
        assertEquals(0, list(creations.get()).getAdapter().getItemCount());
    }
}
