/*
 * A single Robolectric test that sets the static MyConstant.finalBit before building the activity,
 * then goes through sticker, overlay and save in one pass. Each step is checked by what it leaves
 * behind: the child count of layframe, the overlay view's drawable, and the file named by the
 * PreviewPage Intent that starts next.
 */
package belsara.cutpaste.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import belsara.cutpaste.studio.ActivityFol.EditImage;
import belsara.cutpaste.studio.ActivityFol.PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * EditImage, which nothing in the app starts: it is started here with MyConstant.finalBit set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {

    @Test
    public void showsThePictureAddsStickerAndOverlayAndSaves() {
        Bitmap picture = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        MyConstant.finalBit = picture;
        EditImage editor = Robolectric.buildActivity(EditImage.class).setup().get();
        Bitmap shown = Ui.shown(editor.findViewById(R.id.setimg));
        // The 300 by 150 picture is expected at 1080 by 540: scaled 3.6 times to a width of 1080,
        // keeping its 2:1 shape.
        assertEquals(1080, shown.getWidth());
        assertEquals(540, shown.getHeight());

        editor.findViewById(R.id.btnsticker).performClick();
        Ui.tapItem(editor, R.id.recyclerView, 0);
        // One tap on the first sticker adds exactly one view to layframe.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.layframe)).getChildCount());
        // Back closes the list and brings the buttons back.
        editor.onBackPressed();
        // Back while a list is open must not close the editor.
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.btnoverlay).performClick();
        Ui.tapItem(editor, R.id.recyclerView, 0);
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.setoverlay)).getDrawable());

        editor.findViewById(R.id.btnnext).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        // The "path" extra must name a file that was really written, and the editor closes once
        // the preview starts.
        assertTrue(new File(preview.getStringExtra("path")).isFile());
        assertTrue(editor.isFinishing());
    }
}
