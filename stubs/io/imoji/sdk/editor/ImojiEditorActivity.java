/*
 * Stand-in for the cut editor of the outside imoji editor SDK, which no registry here serves. It
 * shows the bitmap cached under "INPUT_BITMAP"; one finger traces round the part to keep. Done
 * caches under "TRIMMED_BITMAP" the picture cut to the outline's bounds, transparent outside the
 * outline, and returns "isskip" false; Skip (or Done with nothing traced) returns the input as it
 * is, with "isskip" true; Back cancels. It always returns at once and tags nothing.
 */
package io.imoji.sdk.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.imoji.sdk.MyUtils;
import io.imoji.sdk.editor.util.EditorBitmapCache;

public class ImojiEditorActivity extends Activity {
    private Bitmap input;
    private final Path outline = new Path();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = EditorBitmapCache.getInstance().get("INPUT_BITMAP");

        LinearLayout buttons = new LinearLayout(this);
        Button skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        buttons.addView(skip, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, -2, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new TraceView(this), new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private void skip() {
        MyUtils.isskip = true;
        setResult(RESULT_OK, new Intent().putExtra("isskip", true));
        finish();
    }

    private void done() {
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        Rect cut = new Rect();
        bounds.roundOut(cut);
        // Nothing traced, or a trace that holds no area of the picture: the whole picture.
        if (!cut.intersect(0, 0, input.getWidth(), input.getHeight()) || cut.isEmpty()) {
            skip();
            return;
        }
        Bitmap trimmed = Bitmap.createBitmap(cut.width(), cut.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(trimmed);
        canvas.translate(-cut.left, -cut.top);
        canvas.clipPath(outline);
        canvas.drawBitmap(input, 0, 0, null);
        EditorBitmapCache.getInstance().put("TRIMMED_BITMAP", trimmed);
        setResult(RESULT_OK, new Intent().putExtra("isskip", false));
        finish();
    }

    /**
     * The picture fitted and centred; a finger's trace is kept in the bitmap's own coordinates
     * and drawn over it.
     */
    private class TraceView extends View {
        private final Matrix toView = new Matrix();
        private final Matrix toBitmap = new Matrix();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path shown = new Path();

        TraceView(Context context) {
            super(context);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(4);
            line.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / input.getWidth(), (float) h / input.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((w - input.getWidth() * scale) / 2, (h - input.getHeight() * scale) / 2);
            toView.invert(toBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(input, toView, null);
            outline.transform(toView, shown);
            canvas.drawPath(shown, line);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                outline.reset();
                outline.moveTo(point[0], point[1]);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                outline.lineTo(point[0], point[1]);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                outline.close();
            }
            invalidate();
            return true;
        }
    }
}
