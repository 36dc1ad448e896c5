package belsara.cutpaste.studio.EraserFol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows its bitmap fitted and centred, through an image matrix that two fingers zoom and move,
 * and one finger moves once pan is on.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF lastFocus = new PointF();
    private float lastSpan;
    private int lastCount;
    private boolean pan = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCentre();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCentre();
    }

    private void fitCentre() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    /**
     * Screen pixels per bitmap pixel.
     */
    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the bitmap's top left corner lies in this view.
     */
    public PointF getTransform() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * Follows the fingers that stay down: their mean point moves the picture, and with two or
     * more, their spread about it zooms it. A finger coming or going starts afresh.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float fx = 0, fy = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                fx += event.getX(i);
                fy += event.getY(i);
                count++;
            }
        }
        fx /= count;
        fy /= count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                span += (float) Math.hypot(event.getX(i) - fx, event.getY(i) - fy);
            }
        }
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            if (count > 1 || pan) {
                matrix.postTranslate(fx - lastFocus.x, fy - lastFocus.y);
            }
            if (count > 1 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, fx, fy);
            }
            setImageMatrix(matrix);
        }
        lastFocus.set(fx, fy);
        lastSpan = span;
        lastCount = action == MotionEvent.ACTION_UP ? 0 : count;
        return true;
    }
}
