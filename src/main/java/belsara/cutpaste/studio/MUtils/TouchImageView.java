/*
 * Turns touch events into changes of the view's own translation, scale and rotation properties.
 * Each event is mapped into the parent's coordinates. The mean of the fingers still down drives
 * the move, and the first two of them give the span and angle for scale and turn. The focus, span,
 * angle and finger count from the last event are kept, and a move is applied only when the count
 * matches that event, so a finger joining or leaving restarts the gesture without a jump.
 */
package belsara.cutpaste.studio.MUtils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A picture that one finger drags and two fingers scale, and turn unless setRotation(false).
 * A tap that doesn't move is a click.
 */
public class TouchImageView extends ImageView {
    /**
     * The scaled touch slop: how far, in pixels, the focus may drift from where the gesture began
     * and still count as a tap.
     */
    private final int touchSlop;
    private boolean rotate = true, moved;
    private float lastX, lastY, lastSpan, lastAngle, downX, downY;
    private int lastCount;

    public TouchImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Whether two fingers turn the picture; beside View's setRotation(float).
     */
    public void setRotation(boolean rotate) {
        this.rotate = rotate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the parent's coordinates, which stay put while this view moves, scales and turns.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(getMatrix());
        int action = e.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped;
        // otherwise the focus would include it and then jump on the next move.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        float[] xs = new float[e.getPointerCount()];
        float[] ys = new float[e.getPointerCount()];
        int count = 0;
        float fx = 0, fy = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != leaving) {
                xs[count] = e.getX(i);
                ys[count] = e.getY(i);
                fx += xs[count];
                fy += ys[count];
                count++;
            }
        }
        // The copy from obtain is recycled once its coordinates are in xs and ys.
        e.recycle();
        fx /= count;
        fy /= count;
        // With one finger both span and angle are 0. The lastSpan > 0 check then keeps a scale
        // step from dividing by it. For example, a span going from 100 to 150 multiplies the scale
        // by 1.5.
        float span = count > 1 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
        // Degrees from the first finger to the second. Y grows downward, so the second finger
        // moving from directly right (0) to directly below (90) turns the view 90 degrees
        // clockwise.
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0])) : 0;

        if (action == MotionEvent.ACTION_DOWN) {
            moved = false;
            downX = fx;
            downY = fy;
        } else if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            // Measured from the down point for the whole gesture, not step by step, so slow drift
            // still ends the tap.
            if (Math.hypot(fx - downX, fy - downY) > touchSlop) {
                moved = true;
            }
            setTranslationX(getTranslationX() + fx - lastX);
            setTranslationY(getTranslationY() + fy - lastY);
            if (count > 1 && lastSpan > 0) {
                setScaleX(getScaleX() * span / lastSpan);
                setScaleY(getScaleY() * span / lastSpan);
                if (rotate) {
                    // The argument is a float, so this calls View's setRotation(float), not the
                    // boolean overload above.
                    setRotation(getRotation() + angle - lastAngle);
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Two fingers make a gesture, never a tap.
            moved = true;
        } else if (action == MotionEvent.ACTION_UP && !moved) {
            performClick();
        }
        lastX = fx;
        lastY = fy;
        lastSpan = span;
        lastAngle = angle;
        lastCount = count;
        return true;
    }
}
