/*
 * Robolectric tests for StickerErase, each building it over a picture placed in
 * MyConstant.mainBit. stroke() sends a DOWN event, ten evenly spaced MOVE events and an UP event
 * to the touch view, and alpha() reads the alpha of the bitmap that view shows. The tests check
 * the erased pixels, undo and redo, the undo limit, what Next hands to EditPage in mainBit, and
 * what Back leaves in the picture passed in.
 */
package belsara.cutpaste.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import belsara.cutpaste.studio.ActivityFol.StickerErase;
import belsara.cutpaste.studio.EraserFol.BrushImageView;
import belsara.cutpaste.studio.EraserFol.TouchImageView;

import io.imoji.sdk.MyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Erase: strokes on StickerErase's picture, their undo and redo, and the hand-on to EditPage.
 * The picture is 200 px square in a 320 px square view: 1.6 screen pixels a bitmap pixel, and a
 * stroke erases 250 px above the finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private StickerErase eraser(Bitmap picture) {
        // Must be set before buildActivity, so the activity's creation finds the picture.
        MyConstant.mainBit = picture;
        return Robolectric.buildActivity(StickerErase.class).setup().get();
    }

    private static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        return picture;
    }

    private static void stroke(StickerErase eraser, float x0, float y0, float x1, float y1) {
        View view = eraser.findViewById(R.id.touchimageView);
        view.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_DOWN, x0, y0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps along the line, with the last one landing exactly on (x1, y1).
            view.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10));
        }
        view.dispatchTouchEvent(Ui.touch(MotionEvent.ACTION_UP, x1, y1));
    }

    private static int alpha(StickerErase eraser, int x, int y) {
        return Color.alpha(Ui.shown(eraser.findViewById(R.id.touchimageView)).getPixel(x, y));
    }

    @Test
    public void strokeErasesUndoRedoAndNextHandsOnACopy() {
        StickerErase eraser = eraser(picture());
        // The erase line is 250 above the finger: y 410 gives 160 screen, which is 100 in the
        // bitmap. x runs from 80 to 240, which is 50 to 150, so (100, 100) is erased and (100, 20)
        // is not.
        stroke(eraser, 80, 410, 240, 410);
        assertEquals(0, alpha(eraser, 100, 100));
        assertEquals(255, alpha(eraser, 100, 20));
        eraser.findViewById(R.id.btnundo).performClick();
        assertEquals(255, alpha(eraser, 100, 100));
        eraser.findViewById(R.id.btnredo).performClick();
        assertEquals(0, alpha(eraser, 100, 100));

        // A stroke above the picture leaves no history: undo takes back the stroke before it.
        stroke(eraser, 80, 100, 240, 100);
        // Undo here undoes the y 410 stroke, so (100, 100) is opaque again.
        eraser.findViewById(R.id.btnundo).performClick();
        assertEquals(255, alpha(eraser, 100, 100));
        eraser.findViewById(R.id.btnredo).performClick();

        eraser.findViewById(R.id.btnnext).performClick();
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(EditPage.class.getName(), next.getComponent().getClassName());
        // EditPage receives a separate copy that still carries the erased pixels.
        assertNotSame(Ui.shown(eraser.findViewById(R.id.touchimageView)), MyConstant.mainBit);
        assertEquals(0, Color.alpha(MyConstant.mainBit.getPixel(100, 100)));
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void afterAPinchTheStrokeErasesUnderTheBrush() {
        StickerErase eraser = eraser(picture());
        TouchImageView view = eraser.findViewById(R.id.touchimageView);
        // Two fingers spread from 100 to 200 px apart, their middle moving by (10, 20).
        Ui.pinch(view, 100, 100, 200, 100, 60, 120, 260, 120);
        // The span doubles from 100 to 200, so the zoom goes from the fitted 1.6 to 3.2.
        assertEquals(3.2f, view.getCurrentZoom(), 0.001f);
        // The midpoint moves from (150, 100) to (160, 120). Screen x 150 is bitmap 93.75, so 160 -
        // 93.75 * 3.2 = -140; y gives 120 - 62.5 * 3.2 = -80.
        assertEquals(new PointF(-140, -80), view.getTransform());

        stroke(eraser, 150, 400, 170, 400);
        BrushImageView brush = eraser.findViewById(R.id.brushimageView);
        // Converts the brush's erase point to bitmap pixels, (screen - transform) / zoom, using
        // the transform and zoom asserted above.
        int x = (int) ((brush.centerx + 140) / 3.2f), y = (int) ((brush.centery - brush.offset + 80) / 3.2f);
        assertEquals(0, alpha(eraser, x, y));
        // One brush width plus 2 px below that point is outside the erased line.
        assertEquals(255, alpha(eraser, x, y + (int) (brush.width / 3.2f) + 2));
    }

    @Test
    public void theOldestStrokeBeyondTheUndoLimitStaysAndBackLeavesThePictureAsHandedIn() throws IOException {
        // As Skip hands it on: the picked file, decoded, which can't be drawn into.
        StickerErase eraser = eraser(MyUtils.getBitmapfromPath(
                Ui.png(dir.newFile("photo.png"), 200, 200, Color.BLUE).getPath()));
        SeekBar size = eraser.findViewById(R.id.seekBar);
        // The bar is released at 10, as a finger would release it, before any stroke.
        size.setProgress(10);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        for (int i = 0; i < 11; i++) {
            // Eleven vertical strokes 28 screen px apart, each erasing from screen y 50 to 200,
            // which is bitmap 31 to 125. The first lies at bitmap x 12 and the second at x 30.
            stroke(eraser, 20 + 28 * i, 300, 20 + 28 * i, 450);
        }
        for (int i = 0; i < 11; i++) {
            eraser.findViewById(R.id.btnundo).performClick();
        }
        // After eleven undos, the second stroke (x 30) is restored but the first (x 12) is still
        // erased, so the history holds ten strokes.
        assertEquals(0, alpha(eraser, 12, 80));
        assertEquals(255, alpha(eraser, 30, 80));

        // As Done hands it on: a picture that can be drawn into. Back drops the strokes.
        Bitmap picture = picture();
        eraser = eraser(picture);
        for (int i = 0; i < 11; i++) {
            stroke(eraser, 20 + 28 * i, 300, 20 + 28 * i, 450);
        }
        // Back finishes the eraser, and the picture passed in must still be opaque where the first
        // stroke passed.
        eraser.findViewById(R.id.btnback).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(255, Color.alpha(picture.getPixel(12, 80)));
    }
}
