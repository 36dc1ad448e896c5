/*
 * An editing screen that places a cut-out subject over a background inside a square capture
 * layout, adjusts either layer with one seek bar, adds stickers and an overlay, and saves the
 * composed layout as an image. onCreate binds and sizes the views, attaches listeners, loads the
 * first asset background into the shared MyConstant.bgBit, and after layout adds the subject from
 * MyConstant.mainBit as the first movable view. Each tool button sets whichop and the seek bar
 * range. Releasing the seek bar renders a new bitmap from the shared source bitmap rather than
 * from the one on screen. isBgBody decides whether the background view or the subject view
 * receives the result.
 */
package belsara.cutpaste.studio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import belsara.cutpaste.studio.ActivityFol.PreviewPage;
import belsara.cutpaste.studio.AdapterFol.Ad_Bg;
import belsara.cutpaste.studio.AdapterFol.Ad_Sticker_Overlay;
import belsara.cutpaste.studio.InterFol.OnBgItemClick;
import belsara.cutpaste.studio.MUtils.FastBlur;
import belsara.cutpaste.studio.MUtils.TouchImageView;
import belsara.cutpaste.studio.ModelFol.LastBlur;
import belsara.cutpaste.studio.ModelFol.LastBright;
import belsara.cutpaste.studio.ModelFol.LastContrast;

import io.imoji.sdk.MyUtils;

import java.io.IOException;
import java.net.URISyntaxException;

public class EditPage extends AppCompatActivity {

    /**
     * Tool codes stored in whichop; whichop is -1 when no tool is active, and the seek bar is then
     * hidden and disabled.
     */
    private static final int OP_BLUR = 0, OP_CONTRAST = 1, OP_BRIGHT = 2, OP_EXP = 3, OP_SATU = 4;
    /**
     * Request code for the gallery pick, matched again in onActivityResult so that other results
     * are ignored.
     */
    private static final int REQ_PICK_BG = 10;
    ImageView btnback, btnnext;
    RecyclerView recyclerView;
    ImageView setimg, setbg, setoverlay;
    Context cn = this;
    RelativeLayout laycap;
    FrameLayout layframe;
    LinearLayout layrecyclerView, layadjustment, laybtns, laystickeroverlay;
    ImageView btnbg, btnadjustment, btnbgbody, btnsticker, btnoverlay;
    ImageView btnblur, btncontrast, btnbrightness, btnexpose, btnsaturation;
    String[] bg;
    SeekBar seekBar;
    Ad_Bg ad_bg;
    Ad_Sticker_Overlay ad_sticker_overlay;
    /**
     * The three bottom panels; setvis shows one of them and hides the other two.
     */
    LinearLayout[] aLinearLayouts;
    /**
     * The subject's view, assigned only in addSticker when isSub is true, so it stays null until
     * the posted subject runnable in onCreate has run.
     */
    TouchImageView selectedTImageView;
    RecyclerView recyclerViewstickeroverlay;
    CircleImageView btnbgpick;
    /**
     * True sends seek bar edits to setbg using MyConstant.bgBit; false sends them to the subject
     * view using MyConstant.mainBit.
     */
    Boolean isBgBody = true;
    int whichop = -1;
    /**
     * Remembered raw seek bar progress for each target, used to restore the bar when blur,
     * contrast or brightness is reopened. Brightness starts at 200, which the -200 offset in the
     * seek bar listener turns into no change.
     */
    LastBlur lastBlur = new LastBlur(1, 1);
    LastContrast lastContrast = new LastContrast(0, 0);
    LastBright lastBright = new LastBright(200, 200);
    /**
     * subjectId starts at -10 so that no view matches it before the subject exists. nextId gives
     * each added view its own id, starting from 0.
     */
    int subjectId = -10, nextId = 0;
    /**
     * Id of the view that opened the current double-tap window.
     */
    private int touchId;
    /**
     * True for 300 ms after a tap on a sticker; a second tap inside that window may remove the
     * sticker.
     */
    private boolean isDoubleClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is built without a status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_page);
        // init must run first because resize and click use the view fields it fills.
        init();
        resize();
        click();
        laybtns.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress runs from 0 to the current max and is shifted up by one so a blur
                // radius or contrast factor is never 0. The stored values subtract the one again,
                // so they match the bar's raw progress. Example: blur max 24 gives radii 1 to 25.
                int pr = seekBar.getProgress() + 1;
                if (isBgBody) {
                    if (whichop == OP_BLUR) {
                        Bitmap blur = FastBlur.doBlur(cn, MyConstant.bgBit, pr, true);
                        setbg.setImageBitmap(blur);
                        lastBlur.setLastblurbg(pr - 1);
                    } else if (whichop == OP_CONTRAST) {
                        // Contrast max is 9, so the factor pr runs from 1 to 10, with brightness
                        // fixed at 0.
                        Bitmap contrast = MyUtils.getBitmapContrastBrightness(MyConstant.bgBit, pr,  0);
                        setbg.setImageBitmap(contrast);
                        lastContrast.setLastconbg(pr - 1);
                    } else if (whichop == OP_BRIGHT) {
                        // Brightness max is 400, so ps runs from 0 to 400 and ps - 200 from -200
                        // to 200. Example: ps 200 gives 0, which is the starting value in
                        // LastBright.
                        int ps = pr - 1;
                        Bitmap bright = MyUtils.getBitmapContrastBrightness(MyConstant.bgBit, 1, ps - 200);
                        setbg.setImageBitmap(bright);
                        lastBright.setLastbrightbg(ps);
                    } else if (whichop == OP_EXP) {
                        int ps = pr - 1;
                        // Exposure max is 200, so ps 0..200 maps to -1.0..1.0. Example: ps 150
                        // gives (150 - 100) / 100 = 0.5.
                        float exp = ((float) ps - 100) / 100;
                        Log.e("AAA", "EXPO Prog : " + exp);
                        Bitmap expo = MyUtils.getBitmapExpose(MyConstant.bgBit, exp);
                        setbg.setImageBitmap(expo);
                    } else if (whichop == OP_SATU) {
                        int ps = pr - 1;
                        // This tool applies a temperature: ps 0..200 maps to (ps - 50) / 220,
                        // about -0.23 to 0.68, and ps 50 gives 0. Neither this value nor the
                        // exposure value is stored, so reopening either tool leaves the bar at
                        // whatever progress the previous tool set.
                        float temperature = ((float) ps - 50) / 220;
                        Log.e("AAA", "SATU Prog : " + temperature);
                        Bitmap warmed = MyUtils.getBitmapTemperature(MyConstant.bgBit, temperature);
                        setbg.setImageBitmap(warmed);
                    }
                } else {
                    // Body branch. It renders from the full MyConstant.mainBit, not from the
                    // resized copy placed when the subject was added, and writes to the body
                    // fields of the Last* objects.
                    if (whichop == OP_BLUR) {
                        Bitmap blur = FastBlur.doBlur(cn, MyConstant.mainBit, pr, true);
                        selectedTImageView.setImageBitmap(blur);
                        lastBlur.setLastblurbd(pr - 1);
                    } else if (whichop == OP_CONTRAST) {
                        Bitmap contrast = MyUtils.getBitmapContrastBrightness(MyConstant.mainBit, pr,  0);
                        selectedTImageView.setImageBitmap(contrast);
                        lastContrast.setLastconbd(pr - 1);
                    } else if (whichop == OP_BRIGHT) {
                        int ps = pr - 1;
                        Log.e("AAA", "Bright Prog : " + (ps - 200));
                        Bitmap bright = MyUtils.getBitmapContrastBrightness(MyConstant.mainBit, 1, ps - 200);
                        selectedTImageView.setImageBitmap(bright);
                        lastBright.setLastbrightbd(ps);
                    } else if (whichop == OP_EXP) {
                        int ps = pr - 1;
                        float exp = ((float) ps - 100) / 100;
                        Log.e("AAA", "EXPO Prog : " + exp);
                        Bitmap expo = MyUtils.getBitmapExpose(MyConstant.mainBit, exp);
                        selectedTImageView.setImageBitmap(expo);
                    } else if (whichop == OP_SATU) {
                        int ps = pr - 1;
                        float temperature = ((float) ps - 50) / 220;
                        Log.e("AAA", "SATU Prog : " + temperature);
                        Bitmap warmed = MyUtils.getBitmapTemperature(MyConstant.mainBit, temperature);
                        selectedTImageView.setImageBitmap(warmed);
                    }
                }
            }
        });

        try {
            // Names of the files in the "bg" assets folder. They feed the first background and the
            // background adapter.
            bg = getAssets().list("bg");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first listed asset becomes the starting background and also the thumbnail on the
        // background/body toggle button.
        MyConstant.bgBit = MyUtils.getBitmapFromAsset(cn, "bg/" + bg[0]);
        setbg.setImageBitmap(MyConstant.bgBit);
        btnbgbody.setImageBitmap(MyConstant.bgBit);
        // The adapter passes url as a full asset path and loads it directly. This replaces
        // MyConstant.bgBit, so later adjustments start from the newly chosen image.
        ad_bg = new Ad_Bg(cn, bg, new OnBgItemClick() {
            @Override
            public void onClick(int position, String url) {
                MyConstant.bgBit = MyUtils.getBitmapFromAsset(cn, url);
                setbg.setImageBitmap(MyConstant.bgBit);
                ad_bg.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(ad_bg);

        // Posting defers the work until after layout, so setimg reports its measured size. The
        // subject is resized to that size and added with isSub true, which makes it subjectId and
        // selectedTImageView.
        setimg.post(new Runnable() {
            @Override
            public void run() {
                int wid = setimg.getWidth();
                int hei = setimg.getHeight();
                Bitmap subjectBit = MyUtils.getBitmapResize(cn, MyConstant.mainBit, wid, hei);
                addSticker(true, subjectBit);
            }
        });

    }

    /**
     * Every adjustment button follows the same toggle. It first resets all five icons, then either
     * turns its own tool off if it was already active or switches to it, setting a range that
     * matches the formulas in onStopTrackingTouch.
     */
    void click() {
        btnbgpick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.pickImagefromGallery(EditPage.this, REQ_PICK_BG);
            }
        });
        btnsaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNormal();
                if (whichop == OP_SATU) {
                    MyUtils.Toast(cn, "Saturation Off");
                    seekBar.setEnabled(false);
                    whichop = -1;
                    seekBar.setVisibility(View.GONE);
                } else {
                    MyUtils.Toast(cn, "Saturation On");
                    seekBar.setEnabled(true);
                    seekBar.setVisibility(View.VISIBLE);
                    whichop = OP_SATU;
                    // The max of 200 matches the (ps - 50) / 220 mapping; see the seek bar
                    // listener.
                    seekBar.setMax(200);
                    btnsaturation.setImageResource(R.drawable.saturation_press);
                }
            }
        });
        btnexpose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNormal();
                if (whichop == OP_EXP) {
                    MyUtils.Toast(cn, "Expose Off");
                    seekBar.setEnabled(false);
                    whichop = -1;
                    seekBar.setVisibility(View.GONE);
                } else {
                    MyUtils.Toast(cn, "Expose On");
                    seekBar.setEnabled(true);
                    seekBar.setVisibility(View.VISIBLE);
                    whichop = OP_EXP;
                    // The max of 200 matches the (ps - 100) / 100 exposure mapping.
                    seekBar.setMax(200);
                    btnexpose.setImageResource(R.drawable.exposure_press);
                }
            }
        });
        btnbrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNormal();
                if (whichop == OP_BRIGHT) {
                    MyUtils.Toast(cn, "Bright Off");
                    seekBar.setEnabled(false);
                    whichop = -1;
                    seekBar.setVisibility(View.GONE);
                } else {
                    MyUtils.Toast(cn, "Bright On");
                    seekBar.setEnabled(true);
                    whichop = OP_BRIGHT;
                    // A max of 400 gives the -200..200 brightness range. The stored progress for
                    // the current target is restored so the bar shows its last position.
                    seekBar.setMax(400);
                    seekBar.setVisibility(View.VISIBLE);
                    btnbrightness.setImageResource(R.drawable.brightness_press);
                    if (isBgBody)
                        seekBar.setProgress(lastBright.getLastbrightbg());
                    else
                        seekBar.setProgress(lastBright.getLastbrightbd());
                }
            }
        });
        btncontrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNormal();
                if (whichop == OP_CONTRAST) {
                    MyUtils.Toast(cn, "Contrast Off");
                    seekBar.setEnabled(false);
                    whichop = -1;
                    seekBar.setVisibility(View.GONE);
                } else {
                    MyUtils.Toast(cn, "Contrast On");
                    seekBar.setEnabled(true);
                    whichop = OP_CONTRAST;
                    seekBar.setVisibility(View.VISIBLE);
                    btncontrast.setImageResource(R.drawable.contrast_press);
                    // A max of 9 gives contrast factors 1 to 10 after the +1 shift.
                    seekBar.setMax(9);
                    if (isBgBody)
                        seekBar.setProgress(lastContrast.getLastconbg());
                    else
                        seekBar.setProgress(lastContrast.getLastconbd());
                }
            }
        });
        btnblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNormal();
                if (whichop == OP_BLUR) {
                    MyUtils.Toast(cn, "Blur Off");
                    seekBar.setEnabled(false);
                    whichop = -1;
                    seekBar.setVisibility(View.GONE);
                } else {
                    btnblur.setImageResource(R.drawable.blur_press);
                    seekBar.setVisibility(View.VISIBLE);
                    MyUtils.Toast(cn, "Blur On");
                    seekBar.setEnabled(true);
                    whichop = OP_BLUR;
                    // A max of 24 gives blur radii 1 to 25 after the +1 shift.
                    seekBar.setMax(24);
                    if (isBgBody)
                        seekBar.setProgress(lastBlur.getLastblurbg());
                    else
                        seekBar.setProgress(lastBlur.getLastblurbd());
                }
            }
        });
        // Flips the edit target and shows the new target's bitmap as the thumbnail. whichop and
        // the bar position are left unchanged, so the next release applies the active tool to the
        // new target.
        btnbgbody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBgBody) {
                    MyUtils.Toast(cn, "Body Edit");
                    btnbgbody.setImageBitmap(MyConstant.mainBit);
                } else {
                    MyUtils.Toast(cn, "Bg Edit");
                    btnbgbody.setImageBitmap(MyConstant.bgBit);
                }
                isBgBody = !isBgBody;
            }
        });
        // Stickers and overlays share one panel and one RecyclerView; setRecyclerView swaps in a
        // new adapter with the matching flag.
        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvis(laystickeroverlay);
                setNormalpress();
                btnsticker.setImageResource(R.drawable.sticker_press);
                try {
                    String[] stickers = getAssets().list("stickers");
                    setRecyclerView(stickers, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        btnoverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvis(laystickeroverlay);
                setNormalpress();
                btnoverlay.setImageResource(R.drawable.overlay_press);
                try {
                    String[] overlay = getAssets().list("overlay");
                    setRecyclerView(overlay, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        btnadjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvis(layadjustment);
                setNormalpress();
                btnadjustment.setImageResource(R.drawable.adjust_press);

            }
        });
        btnbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvis(layrecyclerView);
                setNormalpress();
                btnbg.setImageResource(R.drawable.bgm_press);
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures laycap as a bitmap and saves it with the MUtils helper. The fully
                // qualified name is needed because the imported MyUtils is a different class. The
                // path goes to PreviewPage as the "path" extra, and finish keeps back from
                // returning here.
                Bitmap bitfinal = MyUtils.getBitmapFromView(laycap);
                String spath = belsara.cutpaste.studio.MUtils.MyUtils.saveBitmappath(cn, bitfinal, "Images", "Img_");
                MyUtils.Toast(cn, spath);
                Intent intent = new Intent(cn, PreviewPage.class);
                intent.putExtra("path", spath);
                startActivity(intent);
                finish();
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed so an open panel is closed before the
                // activity is.
                onBackPressed();
            }
        });


    }

    /**
     * Restores the unpressed icons of all five adjustment tools before one is marked pressed.
     */
    void setAllNormal() {
        btnblur.setImageResource(R.drawable.a_blur);
        btncontrast.setImageResource(R.drawable.a_contrast);
        btnbrightness.setImageResource(R.drawable.a_brightness);
        btnexpose.setImageResource(R.drawable.a_exposure);
        btnsaturation.setImageResource(R.drawable.a_saturation);

    }

    /**
     * Binds every view field. The seek bar starts disabled until a tool is chosen, and each list
     * gets its own horizontal LinearLayoutManager because a layout manager can be attached to only
     * one RecyclerView.
     */
    void init() {
        laycap = findViewById(R.id.laycap);
        setimg = findViewById(R.id.setimg);
        setoverlay = findViewById(R.id.setoverlay);
        layframe = findViewById(R.id.layframe);
        setbg = findViewById(R.id.setbg);
        recyclerView = findViewById(R.id.recyclerView);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        layrecyclerView = findViewById(R.id.layrecyclerView);
        laybtns = findViewById(R.id.laybtns);
        layadjustment = findViewById(R.id.layadjustment);
        btnbg = findViewById(R.id.btnbg);
        btnadjustment = findViewById(R.id.btnadjustment);
        btnblur = findViewById(R.id.btnbblur);
        btncontrast = findViewById(R.id.btncontrast);
        btnbrightness = findViewById(R.id.btnbrightness);
        btnexpose = findViewById(R.id.btnexposure);
        btnsaturation = findViewById(R.id.btnsaturation);
        seekBar = findViewById(R.id.seekBar);
        btnbgbody = findViewById(R.id.btnbgbody);
        btnbgpick = findViewById(R.id.btnbgpick);
        laystickeroverlay = findViewById(R.id.laystickeroverlay);
        recyclerViewstickeroverlay = findViewById(R.id.recyclerViewstickeroverlay);
        btnsticker = findViewById(R.id.btnsticker);
        btnoverlay = findViewById(R.id.btnoverlay);
        seekBar.setEnabled(false);
        // The panels setvis switches between. laybtns is kept out of this array so it is never
        // hidden by setvis or setvisgone.
        aLinearLayouts = new LinearLayout[3];
        aLinearLayouts[0] = layrecyclerView;
        aLinearLayouts[1] = layadjustment;
        aLinearLayouts[2] = laystickeroverlay;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewstickeroverlay.setLayoutManager(linearLayoutManager1);
    }

    /**
     * Compares by reference, so only the exact panel passed in becomes visible. The tool button
     * row is shown each time.
     */
    void setvis(LinearLayout lin_vis) {
        for (LinearLayout aLinearLayout : aLinearLayouts) {
            if (lin_vis == aLinearLayout) {
                lin_vis.setVisibility(View.VISIBLE);
            } else {
                aLinearLayout.setVisibility(View.GONE);
            }
        }
        laybtns.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three panels and resets the main tool icons; onBackPressed uses it to close an
     * open panel.
     */
    void setvisgone() {
        for (LinearLayout aLinearLayout : aLinearLayouts) {
            aLinearLayout.setVisibility(View.GONE);
        }
        setNormalpress();
    }

    /**
     * Sets the size of the capture area and the buttons through MyUtils layout helpers. addSticker
     * reads laycap's layout params width and height, so this must run before any view is added.
     */
    void resize() {
        LinearLayout.LayoutParams paramsLSquare = MyUtils.getParamsLSquare(cn, 1080);
        laycap.setLayoutParams(paramsLSquare);
        paramsLSquare = MyUtils.getParamsLSquare(cn, 152);
        btnbgbody.setLayoutParams(paramsLSquare);
        paramsLSquare = MyUtils.getParamsLSquare(cn, 192);
        btnbgpick.setLayoutParams(paramsLSquare);
        // One params object is shared by four buttons, so all four get the same size.
        LinearLayout.LayoutParams paramsL = MyUtils.getParamsL(cn, 125, 120);
        btnbg.setLayoutParams(paramsL);
        btnadjustment.setLayoutParams(paramsL);
        btnsticker.setLayoutParams(paramsL);
        btnoverlay.setLayoutParams(paramsL);
        paramsL = MyUtils.getParamsL(cn, 145, 125);
        btnblur.setLayoutParams(paramsL);
        btncontrast.setLayoutParams(paramsL);
        btnbrightness.setLayoutParams(paramsL);
        btnexpose.setLayoutParams(paramsL);
        btnsaturation.setLayoutParams(paramsL);
        paramsL = MyUtils.getParamsL(cn, 70, 70);
        btnback.setLayoutParams(paramsL);
        btnnext.setLayoutParams(paramsL);

    }

    /**
     * Creates a movable view the size of the bitmap, gives it the next id starting from 0, and
     * centres it on laycap's layout size. Example: a 1000 by 1000 laycap and a 400 by 300 bitmap
     * give a left margin of 300 and a top margin of 350.
     */
    void addSticker(Boolean isSub, Bitmap bitmap) {
        int bh = bitmap.getHeight();
        int bw = bitmap.getWidth();
        final TouchImageView addTouchImageView = new TouchImageView(cn);
        addTouchImageView.setId(nextId);
        if (isSub)
            subjectId = nextId;
        nextId++;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bw, bh
        );
        // These are layout params, not measured sizes, so they hold the values set in resize even
        // before layout.
        int lw = laycap.getLayoutParams().width;
        int lh = laycap.getLayoutParams().height;
        params.leftMargin = (lw / 2) - (bw / 2);
        params.topMargin = (lh / 2) - (bh / 2);
        addTouchImageView.setImageBitmap(bitmap);
        addTouchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // the main subject image can't be removed
                if (v.getId() == subjectId) {
                    return;
                }

                // a second tap on the same sticker within 300 ms removes it
                if (!isDoubleClick) {
                    isDoubleClick = true;
                    // The first tap records which view opened the window. A second tap inside the
                    // window on a different view does nothing and is not recorded.
                    touchId = v.getId();
                } else {
                    if (touchId == v.getId()) {
                        layframe.removeView(v);
                        // -1 never matches a view, because ids start at 0, so a third quick tap
                        // cannot act on the removed view.
                        touchId = -1;
                    }
                }

                // Every tap posts its own reset, so the flag clears 300 ms after the earliest
                // pending tap. The Handler is created on the UI thread and runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDoubleClick = false;
                    }
                }, 300);
            }
        });
        // Only the subject becomes selectedTImageView, so body edits always go to the subject and
        // never to a sticker.
        if (isSub)
            selectedTImageView = addTouchImageView;
        // The view is added to layframe, although its margins are computed from laycap's size.
        layframe.addView(addTouchImageView, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data are ignored.
        if (requestCode == REQ_PICK_BG && resultCode == RESULT_OK && data != null) {
            Uri u = data.getData();
            try {

                // Converts the returned content Uri to a file path before decoding; a
                // URISyntaxException leaves the background unchanged.
                String path = MyUtils.getPath(cn, u);


                Bitmap o = MyUtils.getBitmapfromPath(path);
                // A null bitmap shows a toast and keeps the current background.
                if (o == null) {
                    MyUtils.Toast(cn, "Select Another Image");

                    return;
                }
                // The picked image is resized to setbg's current size and replaces the shared
                // source bitmap, so later background adjustments start from it. The toggle
                // thumbnail is also updated.
                MyConstant.bgBit = MyUtils.getBitmapResize(cn, o, setbg.getWidth(), setbg.getHeight());
                setbg.setImageBitmap(MyConstant.bgBit);
                btnbgbody.setImageBitmap(MyConstant.bgBit);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter each time the panel opens. A sticker pick adds another movable view,
     * while an overlay pick replaces the single image shown in setoverlay.
     */
    void setRecyclerView(String[] items, Boolean isSticker) {
        laystickeroverlay.setVisibility(View.VISIBLE);
        ad_sticker_overlay = new Ad_Sticker_Overlay(cn, isSticker, items, new Ad_Sticker_Overlay.OnStickerOverlayItemClick() {
            @Override
            public void OnClick(int pos, String assetpath, Boolean isSticker) {
                if (isSticker) {
                    String str = "stickers/" + assetpath;
                    Bitmap bitmapFromAsset = MyUtils.getBitmapFromAsset(cn, str);
                    addSticker(false, bitmapFromAsset);
                } else {
                    String str = "overlay/" + assetpath;
                    Bitmap bitmapFromAsset = MyUtils.getBitmapFromAsset(cn, str);
                    setoverlay.setImageBitmap(bitmapFromAsset);
                }
                // Refreshes the list after each pick.
                ad_sticker_overlay.notifyDataSetChanged();
            }
        });
        recyclerViewstickeroverlay.setAdapter(ad_sticker_overlay);
    }

    /**
     * Restores the unpressed icons of the four main tool buttons.
     */
    void setNormalpress() {
        btnbg.setImageResource(R.drawable.a_bgm);
        btnadjustment.setImageResource(R.drawable.a_adjust);
        btnsticker.setImageResource(R.drawable.a_sticker);
        btnoverlay.setImageResource(R.drawable.a_overlay);
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever bottom panel is open, checked in this order. Only when none
        // is open does the default behaviour close the activity.
        if (layadjustment.getVisibility() == View.VISIBLE)
            setvisgone();
        else if (layrecyclerView.getVisibility() == View.VISIBLE)
            setvisgone();
        else if (laystickeroverlay.getVisibility() == View.VISIBLE)
            setvisgone();
        else
            super.onBackPressed();
    }
}
