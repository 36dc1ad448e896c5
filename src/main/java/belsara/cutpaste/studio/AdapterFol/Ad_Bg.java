/*
 * Binds an array of names to thumbnail cells that reuse Ad_Sticker_Overlay's Holder and the
 * item_thumb layout. Glide fills each cell from MyConstant.BaseAssets joined with "bg/" and the
 * name, and a tap goes to the OnBgItemClick given at construction.
 */
package belsara.cutpaste.studio.AdapterFol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import belsara.cutpaste.studio.InterFol.OnBgItemClick;
import belsara.cutpaste.studio.MyConstant;
import belsara.cutpaste.studio.R;

/**
 * EditPage's backgrounds: a thumbnail per file of the bg asset folder. A tap hands on the
 * asset path, "bg/" and the name.
 */
public class Ad_Bg extends RecyclerView.Adapter<Ad_Sticker_Overlay.Holder> {
    private final Context cn;
    private final String[] names;
    private final OnBgItemClick onBgItemClick;

    public Ad_Bg(Context cn, String[] names, OnBgItemClick onBgItemClick) {
        this.cn = cn;
        this.names = names;
        this.onBgItemClick = onBgItemClick;
    }

    @Override
    public Ad_Sticker_Overlay.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Ad_Sticker_Overlay.Holder(LayoutInflater.from(cn).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final Ad_Sticker_Overlay.Holder holder, int position) {
        // The image is loaded with MyConstant.BaseAssets in front, but the click passes only "bg/"
        // plus the name, so the listener gets a path relative to that base.
        Glide.with(cn).load(MyConstant.BaseAssets + "bg/" + names[position]).into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read when the tap happens, not captured from position, so a holder
                // that was rebound to another row reports the row it shows now.
                int pos = holder.getAdapterPosition();
                onBgItemClick.onClick(pos, "bg/" + names[pos]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return names.length;
    }
}
