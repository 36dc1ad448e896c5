/*
 * Binds an array of image files to cells of the item_creation layout, held by Ad_Sticker_Overlay's
 * Holder. Glide decodes each File directly, with no asset prefix. A tap goes to the shared
 * OnBgItemClick, whose name argument here carries a full file path rather than an asset name.
 */
package belsara.cutpaste.studio.AdapterFol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import belsara.cutpaste.studio.InterFol.OnBgItemClick;
import belsara.cutpaste.studio.R;

import java.io.File;

/**
 * MyCreation's grid: a cell per saved image. A tap hands on the file's absolute path.
 */
public class Ad_Creation extends RecyclerView.Adapter<Ad_Sticker_Overlay.Holder> {
    private final Context cn;
    private final File[] files;
    private final OnBgItemClick onBgItemClick;

    public Ad_Creation(Context cn, File[] files, OnBgItemClick onBgItemClick) {
        this.cn = cn;
        this.files = files;
        this.onBgItemClick = onBgItemClick;
    }

    @Override
    public Ad_Sticker_Overlay.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder looks up R.id.thumb, so item_creation needs a view with that id just as
        // item_thumb does.
        return new Ad_Sticker_Overlay.Holder(LayoutInflater.from(cn).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(final Ad_Sticker_Overlay.Holder holder, int position) {
        Glide.with(cn).load(files[position]).into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read when the tap happens, so a holder that was rebound after
                // scrolling reports the file it currently shows.
                int pos = holder.getAdapterPosition();
                onBgItemClick.onClick(pos, files[pos].getAbsolutePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.length;
    }
}
