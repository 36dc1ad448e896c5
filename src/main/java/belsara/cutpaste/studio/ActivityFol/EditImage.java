/*
 * Shows the cut-out image stored in MyConstant.finalBit inside a square capture area. The user can
 * place stickers or one overlay picked from the app's assets, then save the composed result and
 * open it in PreviewPage. A horizontal picker replaces the button row while choosing items, and
 * the back action closes the picker before it closes the screen. All stickers share one double-tap
 * state, so a quick second tap on the same sticker removes it.
 */
package belsara.cutpaste.studio.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import belsara.cutpaste.studio.AdapterFol.Ad_Sticker_Overlay;
import belsara.cutpaste.studio.MUtils.MyUtils;
import belsara.cutpaste.studio.MUtils.TouchImageView;
import belsara.cutpaste.studio.MyConstant;
import belsara.cutpaste.studio.R;

import java.io.IOException;

public class EditImage extends AppCompatActivity {
    ImageView btnback,btnnext,setimg,setoverlay;
    RelativeLayout laycap;
    Button btnsticker,btnoverlay;
    LinearLayout laybtns,layrecyclerView;
    FrameLayout layframe;
    RecyclerView recyclerView;
    Context cn=this;
    Ad_Sticker_Overlay ad_sticker_overlay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image);
        // init must run before resize and click, because both use the views that init looks up.
        init();
        resize();
        click();
        // The bitmap comes from a static field set by another screen, not from the Intent.
        Bitmap bitmap=MyConstant.finalBit;

        Bitmap setbit= MyUtils.getBitmapResize(cn,bitmap,1080,1080);
        setimg.setImageBitmap(setbit);
    }


    void  click(){

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole laycap view is captured, so what gets saved is what is on screen in
                // that area.
                Bitmap bitmap=io.imoji.sdk.MyUtils.getBitmapFromView(laycap);
                String path =MyUtils.saveBitmappath(cn,bitmap,"Images","Img_");
                io.imoji.sdk.MyUtils.Toast(cn,path);
                Intent i=new Intent(cn, PreviewPage.class);
                // PreviewPage reads this path back with the same "path" key.
                i.putExtra("path",path);
                startActivity(i);
                // Finishing removes the editor from the back stack, so going back from the preview
                // skips it.
                finish();
            }
        });

        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Asset names come back relative to the folder, which is why the click handler
                    // prefixes "stickers/" again.
                    String[] sticker=getAssets().list("stickers");
                    setRecyclerView(sticker,true);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        btnoverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] overlay=getAssets().list("overlay");
                    setRecyclerView(overlay,false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    void  init(){
        laycap=findViewById(R.id.laycap);
        btnsticker=findViewById(R.id.btnsticker);
        btnoverlay=findViewById(R.id.btnoverlay);
        layframe=findViewById(R.id.layframe);
        layrecyclerView=findViewById(R.id.layrecyclerView);
        laybtns=findViewById(R.id.laybtns);
        setoverlay=findViewById(R.id.setoverlay);
        btnback=findViewById(R.id.btnback);
        btnnext=findViewById(R.id.btnnext);
        recyclerView=findViewById(R.id.recyclerView);
        setimg=findViewById(R.id.setimg);

        LinearLayoutManager llm = new LinearLayoutManager(cn,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(llm);

        // Hidden at start, so onBackPressed sees the button row visible and closes the screen
        // normally.
        layrecyclerView.setVisibility(View.GONE);
    }
    void resize(){
        // addSticker later reads laycap's width and height from these params to centre new
        // stickers.
        LinearLayout.LayoutParams params=MyUtils.getParamsLSquare(cn,1080);
        laycap.setLayoutParams(params);
        params=io.imoji.sdk.MyUtils.getParamsL(cn,70,70);
        btnback.setLayoutParams(params);
        btnnext.setLayoutParams(params);

    }

    /**
     * Swaps the button row for the picker and builds a new adapter on each call, replacing the
     * previous list; isSticker decides whether a tap adds a sticker or replaces the overlay.
     */
    void setRecyclerView(String[]names,Boolean isSticker){

        layrecyclerView.setVisibility(View.VISIBLE);
        laybtns.setVisibility(View.GONE);

         ad_sticker_overlay=new Ad_Sticker_Overlay(cn, isSticker, names, new Ad_Sticker_Overlay.OnStickerOverlayItemClick() {
             @Override
             public void OnClick(int position, String name, Boolean isSticker) {
                 if (isSticker){
                     String stk="stickers/"+name;
                    Bitmap sticker=io.imoji.sdk.MyUtils.getBitmapFromAsset(cn,stk);
                    // Each tap adds another sticker view, so the same sticker can be placed more
                    // than once.
                    addSticker(sticker);
                 }else {
                     String over="overlay/"+name;
                    Bitmap overlay= io.imoji.sdk.MyUtils.getBitmapFromAsset(cn,over);
                    // Only one overlay exists; a new choice replaces the previous image.
                    setoverlay.setImageBitmap(overlay);
                 }
             }
         });

         recyclerView.setAdapter(ad_sticker_overlay);
    }


    /**
     * One flag and one id are shared by every sticker, so only one pending first tap is tracked at
     * a time.
     */
    private boolean isDoubleClick = false;
    private int touchId;

    /**
     * Centres the sticker in laycap using margins; for a 1080x1080 area and a 300x200 bitmap,
     * leftMargin = 540 - 150 = 390 and topMargin = 540 - 100 = 440.
     */
    void addSticker(Bitmap bitmap){
        int bitHeight = bitmap.getHeight();
        int bitWidth = bitmap.getWidth();

        TouchImageView touchImageView = new TouchImageView(cn);
        touchImageView.setRotation(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitWidth, bitHeight);

        int width = laycap.getLayoutParams().width;
        int height = laycap.getLayoutParams().height;

        lp.leftMargin = width / 2 - bitWidth / 2;
        lp.topMargin = height / 2 - bitHeight / 2;

        touchImageView.setImageBitmap(bitmap);
        // A unique id lets touchId tell which sticker took the first tap.
        touchImageView.setId(View.generateViewId());

        // a second tap on the same sticker within 500 ms removes it
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a tap on sticker A at 0 ms sets the flag and A's id; another tap on A
                // at 300 ms removes it. A tap on sticker B at that moment does nothing and does
                // not replace the stored id.
                if (isDoubleClick) {
                    if (touchId == v.getId()) {
                        layframe.removeView(v);
                        // Resetting the id stops a later tap from matching the removed view.
                        touchId = -1;
                    }
                } else {
                    isDoubleClick = true;
                    touchId = v.getId();
                }
                // Every tap posts its own reset, so the flag clears 500 ms after the first tap of
                // a pair.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDoubleClick = false;

                    }
                }, 500);

            }
        });
        layframe.addView(touchImageView, lp);
    }

    @Override
    public void onBackPressed() {

        // A hidden button row means the picker is showing, so back only closes the picker.
        if (laybtns.getVisibility()!=View.VISIBLE){

            layrecyclerView.setVisibility(View.GONE);
            laybtns.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }

    }
}
