/*
 * Lets the user erase parts of the picture in MyConstant.mainBit by dragging one finger. Each
 * stroke is drawn with transparent paint in SRC mode into bitmapMaster, which touchImageView
 * displays. Finished strokes are kept as paths with matching widths in parallel lists that drive
 * undo and redo. UpdateCanvas rebuilds the master from lastEditedBitmap plus the kept paths. The
 * touch listener maps screen points into bitmap space through the view's zoom and translation,
 * shifted up by offset, and hands two-finger gestures to touchImageView. Next copies the result
 * back into MyConstant.mainBit and opens EditPage.
 */
package belsara.cutpaste.studio.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import belsara.cutpaste.studio.EditPage;
import belsara.cutpaste.studio.EraserFol.BrushImageView;
import belsara.cutpaste.studio.EraserFol.TouchImageView;
import belsara.cutpaste.studio.MyConstant;
import belsara.cutpaste.studio.R;

import java.util.ArrayList;
import java.util.Vector;

public class StickerErase extends AppCompatActivity {

    /**
     * 1 while a one-finger erase stroke is in progress, 2 once a gesture was handed to the image
     * view, and 0 after a pointer goes up; moves are only drawn in mode 1.
     */
    private int MODE;

    Context cn = this;

    private Bitmap lastEditedBitmap;

    SeekBar seekBar, seekBarOffset;

    BrushImageView brushImageView;

    /**
     * Brush width in screen pixels, taken from seekBar; updatedBrushSize is this divided by the
     * zoom at the start of a stroke, so it is a width in bitmap pixels.
     */
    private float brushSize = 70.0F;
    private float currentx, currenty;
    /**
     * offset is subtracted from every touch Y before mapping, so the erase point lies that many
     * screen pixels above the finger.
     */
    private int updatedBrushSize = 70,offset = 250;
    /**
     * isMultipleTouchErasing turns true after initialDrawingCountLimit moves in one stroke, so a
     * second finger no longer stops it; isTouchOnBitmap records whether any moved-to point fell
     * inside the bitmap.
     */
    private boolean isMultipleTouchErasing, isTouchOnBitmap;
    private int initialDrawingCount = 0;

    private int initialDrawingCountLimit = 20;

    private int undoLimit=10;

    private static final int Req_Image = 10;
    /*Instant variable declaration*/

    private Vector<Integer> brushSizes,  redoBrushSizes;

    /**
     * Stroke being drawn, in bitmap coordinates; it is replaced by a fresh Path once stored, so
     * stored paths are never extended.
     */
    private  Path drawingPath;


    /**
     * paths and brushSizes are parallel: entry i of brushSizes is the width of path i, and the
     * redo lists follow the same rule, so every add or remove touches both.
     */
    private  ArrayList<Path> paths, redoPaths;




    /**
     * The bitmap that is edited and shown; lastEditedBitmap is the base it is rebuilt from.
     */
    private Bitmap bitmapMaster;
    private Canvas canvasMaster;

    ImageView btnundo, btnredo,btnnext,btnback;

    TouchImageView touchImageView;


    RelativeLayout laycap;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_erase);

        drawingPath = new Path();

        init();
        resize();

        click();

        // The preview circle is sized from brushSize, so it is set before the listener fires for
        // the first time.
        seekBar.setProgress((int) brushSize);
        updateBrushWidth();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size changes take effect only when the thumb is released, not while dragging.
                float progress = seekBar.getProgress();
                updatedBrushSize = (int) progress;
                brushSize = progress;
                updateBrushWidth();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });

        seekBarOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                offset = seekBar.getProgress();
                updateBrushOffset();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });

        // A copy of its own: strokes past the undo limit are drawn into it, and Back must leave the
        // handed-in picture as it was.
        lastEditedBitmap = MyConstant.mainBit.copy(Bitmap.Config.ARGB_8888, true);

        // A blank bitmap of the same size, with the base drawn into it, so erasing never touches
        // lastEditedBitmap directly.
        bitmapMaster = Bitmap.createBitmap(lastEditedBitmap.getWidth(), lastEditedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEditedBitmap,0,0, null);
        touchImageView.setImageBitmap(bitmapMaster);
        touchImageView.setPan(false);

        brushImageView.invalidate();
    }

    void click() {

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeHighResolutionOutput();
            }
        });


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });



        btnundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });

        btnredo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redo();
            }
        });
    }

    /**
     * Moves the newest stroke and its width onto the redo lists and rebuilds the canvas without
     * it; with 3 strokes, index 2 moves. Undo is disabled when the last stroke leaves.
     */
    public  void undo()
    {
        int eraseSize = paths.size();

        if(eraseSize == 0)
            return;
        if(eraseSize == 1)
            btnundo.setEnabled(false);
        redoPaths.add(paths.remove(eraseSize-1));

        redoBrushSizes.add(brushSizes.remove(eraseSize-1));

        if(!btnredo.isEnabled())
            btnredo.setEnabled(true);

        UpdateCanvas();
    }
    /**
     * Mirror of undo: moves the newest redo entry back onto paths and brushSizes and redraws.
     */
    public  void redo()
    {
        int eraseSize = redoPaths.size();

        if(eraseSize == 0)
            return;
        if(eraseSize == 1)
            btnredo.setEnabled(false);
        paths.add(redoPaths.remove(eraseSize-1));
        brushSizes.add(redoBrushSizes.remove(eraseSize-1));


        if(!btnundo.isEnabled())
            btnundo.setEnabled(true);

        UpdateCanvas();
    }


    private void makeHighResolutionOutput() {

        // A copy goes out, and finish() takes this screen off the back stack.
        MyConstant.mainBit=bitmapMaster.copy(bitmapMaster.getConfig(),true);

        startActivity(new Intent(cn,EditPage.class));
        finish();


    }


    void init() {


        paths = new ArrayList<Path>();
        redoPaths = new ArrayList<Path>();

        brushSizes = new Vector<>();
        redoBrushSizes = new Vector<Integer>();

        seekBar = findViewById(R.id.seekBar);
        seekBarOffset = findViewById(R.id.seekBarOfset);


        btnundo = findViewById(R.id.btnundo);
        btnredo = findViewById(R.id.btnredo);
        btnnext = findViewById(R.id.btnnext);
        btnback = findViewById(R.id.btnback);

        laycap = findViewById(R.id.laycap);
        touchImageView = findViewById(R.id.touchimageView);
        brushImageView = findViewById(R.id.brushimageView);


        touchImageView.setOnTouchListener(new OnTouchListener());
    }



    void resize() {

        LinearLayout.LayoutParams params = io.imoji.sdk.MyUtils.getParamsLSquare(cn, 1080);
        laycap.setLayoutParams(params);

        params = io.imoji.sdk.MyUtils.getParamsL(cn, 70,70);
        btnback.setLayoutParams(params);
        btnnext.setLayoutParams(params);

        params = io.imoji.sdk.MyUtils.getParamsL(cn, 100, 120);

        btnundo.setLayoutParams(params);
        btnredo.setLayoutParams(params);

    }

    /**
     * Clears the master, draws the base back in, then replays each kept path at its own width.
     * Transparent paint in SRC mode replaces pixels with transparent ones, which is what erases
     * them. Used after undo, redo and discarded strokes.
     */
    public void UpdateCanvas()
    {

        canvasMaster.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);

        for(int i = 0; i < paths.size(); i++)
        {
            int brushSize = brushSizes.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);

            canvasMaster.drawPath(paths.get(i), paint);
        }

        touchImageView.invalidate();
    }


    /**
     * Starts a stroke. A point is mapped as (screen - translation) / zoom: eventX 500, translation
     * x 100, zoom 2 gives x 200; eventY 900 less offset 250, translation y 50, zoom 2 gives y 300.
     * Starting a new stroke empties the redo history.
     */
    private void moveTopoint(float eventX, float eventY) {
        float zoom = getImageViewZoom();
        eventY = eventY - offset;

        if(redoPaths.size() > 0)
            resetRedoPathArrays();

        PointF containerPoint = getImageViewTranslation();

        final  double x = (eventX - containerPoint.x) / zoom;
        final double y = (eventY - containerPoint.y) / zoom;

        drawingPath.moveTo((int)x , (int)y);

        // At zoom 2 a brush of 70 becomes 35 bitmap pixels, so the stroke looks as wide on screen
        // as the preview circle.
        updatedBrushSize  = (int)(brushSize/zoom);
    }

    //change redo array
    public void resetRedoPathArrays(){

        // Both cleared together to keep the redo lists parallel.
        redoPaths.clear();

        redoBrushSizes.clear();
    }

    private void lineTopoint(Bitmap bitmapData, float eventX, float eventY) {


        // Counts moves up to the limit; reaching 20 sets isMultipleTouchErasing, after which extra
        // fingers keep erasing.
        if(initialDrawingCount < initialDrawingCountLimit)
        {
            initialDrawingCount++;
            if(initialDrawingCount == initialDrawingCountLimit)
                isMultipleTouchErasing = true;
        }


        float zoom = getImageViewZoom();
        eventY = eventY - offset;
        PointF containerPoint = getImageViewTranslation();


        final int x = (int)((eventX - containerPoint.x) / zoom);
        final int y = (int)((eventY - containerPoint.y) / zoom);


        // The check is strict, so a point on column or row 0 does not count as on the bitmap.
        if(!isTouchOnBitmap && !(x <= 0 || x >= bitmapData.getWidth() || y <= 0 || y >= bitmapData.getHeight()))
            isTouchOnBitmap = true;

        drawingPath.lineTo(x, y);
    }


    private void addDrawingPathToArrayList() {
        // At 10 stored strokes the oldest is drawn into lastEditedBitmap before it is removed, so
        // it stays erased but can no longer be undone; the bake must run first because it reads
        // index 0.
        if(paths.size() >= undoLimit)
        {
            UpdateLastEditedBitmapForUndoLimit();
            paths.remove(0);
            brushSizes.remove(0);

        }



        brushSizes.add(updatedBrushSize);


        paths.add(drawingPath);

        drawingPath = new Path();

        if(!btnundo.isEnabled())
            btnundo.setEnabled(true);
    }

    /**
     * Draw on every touch event of the user
     */
    private void drawOnTouchMove() {


        // The whole path so far is drawn on each move, not only the new segment; drawing
        // transparent pixels again leaves them unchanged. The width is the one fixed when the
        // stroke began.
        final Paint paint = new Paint();
        paint.setStrokeWidth(updatedBrushSize);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        canvasMaster.drawPath(drawingPath, paint);


        touchImageView.invalidate();
    }


    //update last image
    public  void UpdateLastEditedBitmapForUndoLimit()
    {
        // Draws only entry 0, the oldest stroke, into the base bitmap for good.
        Canvas tempCanvas = new Canvas(lastEditedBitmap);

        for(int i = 0; i < 1; i++)
        {
            int brushSize = brushSizes.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);

            tempCanvas.drawPath(paths.get(i), paint);
        }
    }

    public void updateBrushWidth() {
        // Half of the screen-space brush size, not scaled by zoom.
        brushImageView.width= brushSize / 2;
        brushImageView.invalidate();
    }

    public void updateBrushOffset() {
        // Shifts the circle by the change in offset: going from 250 to 300 adds 50 to centery.
        float off = offset - brushImageView.offset;
        brushImageView.centery+=off;
        brushImageView.offset=offset;
        brushImageView.invalidate();
    }

    /**
     * Puts the preview circle at the raw finger position; offset is passed along rather than
     * subtracted here.
     */
    public void updateBrush(float x, float y) {
        brushImageView.offset=offset;
        brushImageView.centerx=x;
        brushImageView.centery=y;
        brushImageView.width= brushSize / 2;
        brushImageView.invalidate();
    }


    public float getImageViewZoom(){
        return touchImageView.getCurrentZoom();
    }

    public PointF getImageViewTranslation(){
        return  touchImageView.getTransform();
    }

    private class OnTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            // One finger, or a stroke that has passed the move limit, is treated as erasing;
            // anything else is a gesture for the image view.
            if(event.getPointerCount() == 1|| isMultipleTouchErasing) {

                if(action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap  = false;
                    // The view also gets the down event, so it has the first touch if a pinch
                    // follows.
                    touchImageView.onTouchEvent(event);
                    MODE = 1;
                    initialDrawingCount = 0;
                    isMultipleTouchErasing = false;
                    moveTopoint(event.getX(), event.getY());
                    updateBrush(event.getX(), event.getY());

                }
                else if(action == MotionEvent.ACTION_MOVE)
                {
                    // Moves are drawn only in mode 1, so a finger left on the screen after a pinch
                    // does not erase.
                    if(MODE == 1)
                    {
                        currentx=event.getX();
                        currenty=event.getY();
                        updateBrush(currentx, currenty);
                        lineTopoint(bitmapMaster, currentx, currenty);
                        drawOnTouchMove();


                    }
                }
                else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                {
                    // Strokes that never touched the bitmap are thrown away: not added to the
                    // history, and wiped from the canvas and the path.
                    if( MODE == 1 && isTouchOnBitmap)
                    {
                        addDrawingPathToArrayList();
                    }
                    else if( MODE == 1)
                    {
                        UpdateCanvas();
                        drawingPath.reset();
                    }
                    // The counters are reset so the next stroke starts unprotected against a
                    // second finger.
                    isMultipleTouchErasing = false;
                    initialDrawingCount = 0;
                    MODE=0;
                }
            }
            else
            {

                // A second finger before the limit wipes the partial stroke from the canvas and
                // the path before the gesture is handed on.
                if(initialDrawingCount > 0)
                {
                    UpdateCanvas();
                    drawingPath.reset();
                    initialDrawingCount = 0;
                }

                touchImageView.onTouchEvent(event);
                MODE=2;
            }

            // Checked again outside the branches so a finger lifted during a gesture also resets
            // the mode.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                MODE=0;

            return true;
        }
    }



}
