/*
 * Robolectric tests that drive EditPage through its real views, with a 100 by 200 green subject
 * placed in MyConstant.mainBit before each activity is built. Each step clicks a view, runs the
 * main looper, and then reads the bitmap an ImageView shows. That bitmap is compared with decoded
 * assets, with MyConstant.bgBit or mainBit, or with a render of the laycap composite. The static
 * MyConstant fields are shared between the tests and the page, so every test first resets mainBit
 * in open().
 */
package belsara.cutpaste.studio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import belsara.cutpaste.studio.ActivityFol.PreviewPage;

import io.imoji.sdk.MyUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * EditPage: background, adjustments, stickers and overlay, and saving. The subject is a green
 * picture twice as high as it is wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPageTest {
    /**
     * Holds the files the tests pick as backgrounds; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * The test expects this colour at the centre of the saved image, so the subject must end up
     * drawn on top there.
     */
    private static final int SUBJECT = Color.rgb(40, 160, 40);
    private EditPage page;

    @Before
    public void open() {
        // The subject's 1:2 shape is what the sticker test checks against the subject view's size.
        Bitmap subject = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        subject.eraseColor(SUBJECT);
        // Set before buildActivity, so the activity's creation in setup() already sees this
        // picture.
        MyConstant.mainBit = subject;
        page = Robolectric.buildActivity(EditPage.class).setup().get();
        // Runs work the activity posted during setup, so the views are final before the test reads
        // them.
        Ui.idle();
    }

    private void tap(int id) {
        // performClick runs the listener at once; idling afterwards also runs anything it posted.
        page.findViewById(id).performClick();
        Ui.idle();
    }

    private Bitmap asset(String path) {
        // Decodes an asset the same way for comparison, so sameAs can check the page shows exactly
        // that picture.
        return MyUtils.getBitmapFromAsset(page, path);
    }

    private Bitmap background() {
        // Ui.shown casts the drawable to BitmapDrawable, so this fails if setbg shows any other
        // kind of drawable.
        return Ui.shown(page.findViewById(R.id.setbg));
    }

    private void pickBackground(File file) {
        tap(R.id.btnbgpick);
        // Expects the pick button to start a gallery picker; the result is then fed back against
        // that same intent.
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Lets the bar go at progress, as a finger would, and returns what the target shows then.
     */
    private Bitmap adjust(int progress, int target) {
        SeekBar bar = page.findViewById(R.id.seekBar);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it itself, as a
        // finger lifting would.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // R.id.layframe stands for the subject view inside it, because the frame itself is not an
        // ImageView.
        return Ui.shown(target == R.id.layframe ? subject() : (ImageView) page.findViewById(target));
    }

    private ImageView subject() {
        // The subject is child 0, and stickers are added after it; the sticker test relies on this
        // order.
        return (ImageView) ((ViewGroup) page.findViewById(R.id.layframe)).getChildAt(0);
    }

    @Test
    public void backgroundStartsOnTheFirstAssetAndChangesFromListAndGallery() throws IOException {
        // The list needs at least two assets, so that choosing item 1 visibly changes the
        // background.
        String[] names = page.getAssets().list("bg");
        assertTrue(names.length > 1);
        assertTrue(background().sameAs(asset("bg/" + names[0])));
        tap(R.id.btnbg);
        assertEquals(names.length, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Ui.tapItem(page, R.id.recyclerView, 1);
        assertTrue(background().sameAs(asset("bg/" + names[1])));
        // assertSame checks that bgBit is the very bitmap shown, not merely an equal copy.
        assertSame(MyConstant.bgBit, background());

        pickBackground(Ui.png(dir.newFile("beach.png"), 50, 50, Color.MAGENTA));
        assertEquals(Color.MAGENTA, background().getPixel(0, 0));
        assertSame(MyConstant.bgBit, background());
        File notes = dir.newFile("notes.txt");
        Files.write(notes.toPath(), "no picture".getBytes());
        // A text file does not decode; the page should show the toast and keep the magenta
        // background.
        pickBackground(notes);
        assertEquals("Select Another Image", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.MAGENTA, background().getPixel(0, 0));
    }

    @Test
    public void eachAdjustmentStartsAgainFromTheUneditedPictureAndTurnsOff() {
        tap(R.id.btnadjustment);
        SeekBar bar = page.findViewById(R.id.seekBar);
        // Each row is a button id and a progress value away from that control's neutral point.
        int[][] settings = {{R.id.btnbblur, 5}, {R.id.btncontrast, 3}, {R.id.btnbrightness, 300},
                {R.id.btnexposure, 150}, {R.id.btnsaturation, 160}};
        for (int[] setting : settings) {
            tap(setting[0]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            Bitmap adjusted = adjust(setting[1], R.id.setbg);
            // bgBit must stay unedited, since every adjustment is computed from it.
            assertFalse(adjusted.sameAs(MyConstant.bgBit));
            // Applying the same progress twice gives the same picture, so adjustments do not pile
            // up.
            assertTrue(adjust(setting[1], R.id.setbg).sameAs(adjusted));
            // A second tap on the same control closes it: the bar is hidden and disabled.
            tap(setting[0]);
            assertEquals(View.GONE, bar.getVisibility());
            assertFalse(bar.isEnabled());
        }

        Bitmap backgroundBefore = background();
        // btnbgbody moves the adjustment target from the background to the subject.
        tap(R.id.btnbgbody);
        tap(R.id.btncontrast);
        assertFalse(adjust(3, R.id.layframe).sameAs(MyConstant.mainBit));
        // The background must be the same object, not just look the same, after the subject is
        // adjusted.
        assertSame(backgroundBefore, background());
    }

    @Test
    public void exposureAndTemperatureKeepThePictureAtZeroAndTurnWithTheSign() {
        tap(R.id.btnadjustment);
        // Sampled before any adjustment, to compare with each result at the same spot.
        int sky = MyConstant.bgBit.getPixel(10, 10);
        tap(R.id.btnexposure);
        // Under btnexposure, progress 100 leaves the pixel as it was; 150 raises red and 50 lowers
        // it.
        assertEquals(sky, adjust(100, R.id.setbg).getPixel(10, 10));
        assertTrue(Color.red(adjust(150, R.id.setbg).getPixel(10, 10)) > Color.red(sky));
        assertTrue(Color.red(adjust(50, R.id.setbg).getPixel(10, 10)) < Color.red(sky));
        tap(R.id.btnsaturation);
        // Under btnsaturation, progress 50 is neutral; 160 raises red and lowers blue, while 0
        // lowers red and does not lower blue.
        assertEquals(sky, adjust(50, R.id.setbg).getPixel(10, 10));
        int warm = adjust(160, R.id.setbg).getPixel(10, 10);
        assertTrue(Color.red(warm) > Color.red(sky) && Color.blue(warm) < Color.blue(sky));
        int cool = adjust(0, R.id.setbg).getPixel(10, 10);
        assertTrue(Color.red(cool) < Color.red(sky) && Color.blue(cool) >= Color.blue(sky));
    }

    @Test
    public void stickersLandCentredMoveAndGoOnADoubleTapButTheSubjectStays() {
        FrameLayout frame = page.findViewById(R.id.layframe);
        ImageView setimg = page.findViewById(R.id.setimg);
        ViewGroup.LayoutParams subjectSize = subject().getLayoutParams();
        // The subject fills the height of setimg and keeps the picture's 1:2 shape, e.g. 600 high
        // gives 300 wide.
        assertEquals(setimg.getHeight(), subjectSize.height);
        assertEquals(subjectSize.height / 2, subjectSize.width);

        tap(R.id.btnsticker);
        Ui.tapItem(page, R.id.recyclerViewstickeroverlay, 0);
        Ui.tapItem(page, R.id.recyclerViewstickeroverlay, 1);
        // One subject and two stickers make three children.
        assertEquals(3, frame.getChildCount());
        View sticker = frame.getChildAt(1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        int width = page.findViewById(R.id.laycap).getWidth();
        // Centred horizontally with integer division, e.g. laycap 320 wide and sticker 100 wide
        // gives a margin of 110.
        assertEquals(width / 2 - place.width / 2, place.leftMargin);

        sticker.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_DOWN, 10, 10));
        sticker.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_MOVE, 40, 30));
        sticker.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_UP, 40, 30));
        // The finger moved from (10, 10) to (40, 30), so the translation is (30, 20).
        assertEquals(30, sticker.getTranslationX(), 0.01);
        assertEquals(20, sticker.getTranslationY(), 0.01);
        // Two fingers 40 px apart, side by side, end 80 px apart, one above the other.
        Ui.pinch(sticker, 10, 10, 50, 10, 10, 10, 10, 90);
        // The span grows from 40 to 80, giving a scale of 2, and the line between the fingers
        // turns from horizontal to vertical, giving 90 degrees.
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(90, sticker.getRotation(), 0.01);
        // A gesture must not reorder the frame's children.
        assertSame(sticker, frame.getChildAt(1));

        View other = frame.getChildAt(2);
        // Two quick taps on the second sticker remove it, leaving the subject and the first
        // sticker.
        for (int i = 0; i < 2; i++) {
            other.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_DOWN, 5, 5));
            other.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_UP, 5, 5));
        }
        assertEquals(2, frame.getChildCount());
        // A double click on the subject must not remove it.
        subject().performClick();
        subject().performClick();
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void overlayCoversThePictureAndBackClosesThePanelFirst() throws IOException {
        View laycap = page.findViewById(R.id.laycap);
        // A pixel of the composite before any overlay, kept to show that the overlay changes it.
        int corner = MyUtils.getBitmapFromView(laycap).getPixel(5, 5);
        tap(R.id.btnoverlay);
        Ui.tapItem(page, R.id.recyclerViewstickeroverlay, 0);
        String first = page.getAssets().list("overlay")[0];
        // Item 0 shows the first overlay asset in its own view.
        assertTrue(Ui.shown(page.findViewById(R.id.setoverlay)).sameAs(asset("overlay/" + first)));
        assertNotEquals(corner, MyUtils.getBitmapFromView(laycap).getPixel(5, 5));

        // The first Back only closes the sticker and overlay panel; the second finishes the page.
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.laystickeroverlay).getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void nextSavesTheCompositeAndOpensThePreview() {
        // Rendered before Next, so it shows what the user saw when the image was saved.
        Bitmap shown = MyUtils.getBitmapFromView(page.findViewById(R.id.laycap));
        tap(R.id.btnnext);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        // The preview receives the saved file's path as the "path" extra.
        File saved = new File(preview.getStringExtra("path"));
        File folder = new File(Environment.getExternalStorageDirectory(), page.getString(R.string.app_name) + "/Images");
        assertEquals(folder, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved file must decode to the same pixels as the view's render.
        assertTrue(image.sameAs(shown));
        assertEquals(SUBJECT, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        assertTrue(page.isFinishing());
    }
}
