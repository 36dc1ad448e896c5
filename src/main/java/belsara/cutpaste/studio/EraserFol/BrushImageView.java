package belsara.cutpaste.studio.EraserFol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the eraser's brush: a circle of radius width at (centerx, centery - offset), the point
 * that the stroke erases, offset above the finger so that the finger doesn't hide it.
 */
public class BrushImageView extends View {
    public float width, centerx, centery, offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerx, centery - offset, width, paint);
    }
}
