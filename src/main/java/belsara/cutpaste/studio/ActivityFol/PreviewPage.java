/*
 * Shows one saved image whose file path arrives in the "path" extra, loaded with Glide. Share
 * passes the same path to MyUtils.shareImage, and delete removes the file and then leaves the
 * screen. The next button is hidden, since preview ends the flow.
 */
package belsara.cutpaste.studio.ActivityFol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import belsara.cutpaste.studio.MUtils.MyUtils;
import belsara.cutpaste.studio.R;

import java.io.File;

public class PreviewPage extends AppCompatActivity {
    ImageView btnback,btnnext,setimg,btnshare,btndelete;
    String path;
    Context cn=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_page);
        // The created instance is not kept; it is made before resize calls the MyUtils sizing
        // helpers.
        new MyUtils(cn);
        // The path is shared by the Glide load, share and delete, so all three act on the same
        // file.
        path=getIntent().getStringExtra("path");
        init();
        resize();
        click();

        Glide.with(cn).load(path).into(setimg);
    }

    void click(){

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file=new File(path);
                if (file.exists()){
                    // The result of delete is ignored; the screen closes either way.
                    file.delete();
                }

                // Going back to MyCreation runs its onResume, which lists the folder again without
                // the deleted file.
                onBackPressed();
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.shareImage(cn,path);
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    void init(){
        setimg=findViewById(R.id.setimg);
        btnshare=findViewById(R.id.btnshare);
        btndelete=findViewById(R.id.btndelete);
        btnback=findViewById(R.id.btnback);
        btnnext=findViewById(R.id.btnnext);
        btnnext.setVisibility(View.INVISIBLE);
    }
    void resize(){

        // Sizes are given as values on a 1080-based design: a square image area, small nav icons
        // and taller share and delete buttons.
        LinearLayout.LayoutParams par=MyUtils.getParamsL(cn,1080,1080);
        setimg.setLayoutParams(par);
        par=MyUtils.getParamsL(cn,70,70);
        btnback.setLayoutParams(par);
        btnnext.setLayoutParams(par);
        par=MyUtils.getParamsL(cn,175,240);
        btnshare.setLayoutParams(par);
        btndelete.setLayoutParams(par);
    }
}
