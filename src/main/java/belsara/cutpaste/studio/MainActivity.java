/*
 * Home screen that asks for storage permissions, lets the user pick a gallery image, and hands it
 * to ImojiEditorActivity for cutting out. The picked bitmap goes to the editor through
 * EditorBitmapCache, not through the Intent. When the editor returns, either the original or the
 * trimmed bitmap is put in MyConstant.mainBit, and StickerErase is opened. A second button opens
 * the saved creations in MyCreation.
 */
package belsara.cutpaste.studio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import belsara.cutpaste.studio.ActivityFol.MyCreation;
import belsara.cutpaste.studio.ActivityFol.StickerErase;
import belsara.cutpaste.studio.EraserFol.BrushImageView;
import belsara.cutpaste.studio.EraserFol.TouchImageView;

import io.imoji.sdk.MyUtils;
import io.imoji.sdk.editor.ImojiEditorActivity;
import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.net.URISyntaxException;

public class MainActivity extends AppCompatActivity {
    ImageView btnstart,btncreation;
    RelativeLayout laycap;
    ImageView imgicn,imgtxt;
    /**
     * Request code for the gallery pick; the editor uses 1001, so onActivityResult can tell the
     * two results apart.
     */
    private static final int Req_Image = 10;
    BrushImageView brushImageView;
    TouchImageView touchImageView;
    Context cn=this;
    String[]per={Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The result is not used here; the start button checks again before opening the gallery.
        MyUtils.checkPermission(cn,per);
        init();
        resize();
        click();
    }

    void click(){

        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery opens only when checkPermission returns true; otherwise the tap does
                // nothing here.
                if (MyUtils.checkPermission(cn,per)){
                    MyUtils.pickImagefromGallery(MainActivity.this,Req_Image);
                }
            }
        });

        btncreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(cn, MyCreation.class));
            }
        });
    }

    void resize(){


        LinearLayout.LayoutParams par=MyUtils.getParamsL(cn,728,192);
        btnstart.setLayoutParams(par);
        btncreation.setLayoutParams(par);
        par=MyUtils.getParamsL(cn,933,660);
        imgicn.setLayoutParams(par);
        par=MyUtils.getParamsL(cn,461,109);
        imgtxt.setLayoutParams(par);

    }
    void init(){
        btnstart=findViewById(R.id.btnstart);
        btncreation=findViewById(R.id.btncreation);
        laycap=findViewById(R.id.laycap);
        imgicn=findViewById(R.id.imgicn);
        imgtxt=findViewById(R.id.imgtxt);
        touchImageView=findViewById(R.id.touchimageView);
        brushImageView=findViewById(R.id.brushimageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: a cancelled pick or missing data skips decoding entirely.
        if (Req_Image ==requestCode && resultCode ==RESULT_OK && null!=data){

            Uri selectedImage=data.getData();
            try {
                String imgpath=MyUtils.getPath(cn,selectedImage);
                Bitmap image=MyUtils.getBitmapfromPath(imgpath);
                // A null bitmap means the path could not be decoded, so the user is asked for
                // another image.
                if (image==null){
                    MyUtils.Toast(cn,"Please Select Another Image");
                }else {

                    // The "INPUT_BITMAP" key is read back below when the editor result says the
                    // cut was skipped.
                    EditorBitmapCache.getInstance().put("INPUT_BITMAP", image);
                    Intent i = new Intent(this, ImojiEditorActivity.class);
                    i.putExtra("RETURN_IMMEDIATELY_BUNDLE_ARG_KEY", true);
                    i.putExtra("TAG_IMOJI_BUNDLE_ARG_KEY", false);
                    // 1001 is the request code the else-if branch below checks for.
                    startActivityForResult(i, 1001);

                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                MyUtils.Toast(cn,"Please Select Another Image");
            }

        }else if (requestCode==1001 ){

            if (resultCode==RESULT_OK){
                Bitmap b;

                boolean isskip=  data.getBooleanExtra("isskip", false);
                // isskip true takes the original input bitmap; otherwise the cut-out stored under
                // "TRIMMED_BITMAP" is used.
                if (isskip){
                    b =EditorBitmapCache.getInstance().get("INPUT_BITMAP");
                }else {
                    b =EditorBitmapCache.getInstance().get("TRIMMED_BITMAP");
                }
                // The static flag is cleared on both result paths so the next editor session
                // starts unset.
                MyUtils.isskip=false;

                // StickerErase receives the bitmap through this static field, not through the
                // Intent.
                MyConstant.mainBit=b;

                startActivity(new Intent(cn, StickerErase.class));

            }else {
                MyUtils.isskip=false;

            }



        }

    }
}
