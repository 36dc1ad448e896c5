/*
 * Lists the images in the app-named "Images" folder on external storage, newest first, in a
 * two-column grid. Tapping an image opens PreviewPage with that file's path. The list is rebuilt
 * in onResume rather than onCreate, so returning from a preview where an image was deleted shows
 * the current contents of the folder.
 */
package belsara.cutpaste.studio.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belsara.cutpaste.studio.AdapterFol.Ad_Creation;
import belsara.cutpaste.studio.InterFol.OnBgItemClick;
import belsara.cutpaste.studio.MUtils.MyUtils;
import belsara.cutpaste.studio.R;
import belsara.cutpaste.studio.RVGridSpacing;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MyCreation extends AppCompatActivity {
    ImageView btnback,btnnext;
    RecyclerView recyclerView;
    String creationPath;
    File[]allImages;
    Ad_Creation ad_creation;
    Context cn=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_creation);
        // The folder name comes from the app_name string resource, so it follows that resource.
        creationPath=Environment.getExternalStorageDirectory()+"/"+cn.getResources().getString(R.string.app_name)+"/Images";

        init();
        resize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        File file= new File(creationPath);
        // listFiles returns null when the folder does not exist or cannot be read; in that case no
        // adapter is set, and the grid keeps any adapter it already has.
        allImages=file.listFiles();

        if (allImages!=null){

            // newest first
            Arrays.sort(allImages, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            // The String the adapter reports is passed on as the "path" extra, which PreviewPage
            // loads and may delete.
            ad_creation=new Ad_Creation(cn, allImages, new OnBgItemClick() {
                @Override
                public void onClick(int position, String name) {
                    Intent i=new Intent(MyCreation.this,PreviewPage.class);
                    i.putExtra("path",name);
                    startActivity(i);
                }
            });
            recyclerView.setAdapter(ad_creation);
        }
    }

    void resize(){

        LinearLayout.LayoutParams par=MyUtils.getParamsL(cn,70,70);

        btnback.setLayoutParams(par);
        btnnext.setLayoutParams(par);
        // btnnext is also hidden in init; this screen has no next step.
        btnnext.setVisibility(View.INVISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void init(){
        btnback=findViewById(R.id.btnback);
        btnnext=findViewById(R.id.btnnext);
        btnnext.setVisibility(View.INVISIBLE);

        recyclerView=findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(cn,2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The gap scales with screen width from a 1080-pixel design: 80 px at 1080 wide; at 720
        // wide, 720*80/1080 = 53 after integer division.
        int spacing=cn.getResources().getDisplayMetrics().widthPixels*80/1080;

        // The first argument, 2, matches the span count of the grid manager above.
        RVGridSpacing rvGridSpacing=new RVGridSpacing(2,spacing,true);

        recyclerView.addItemDecoration(rvGridSpacing);
    }
}
