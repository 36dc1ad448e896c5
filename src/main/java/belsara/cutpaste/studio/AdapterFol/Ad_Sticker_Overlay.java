/*
 * Lists sticker or overlay thumbnails from a name array, choosing the asset folder from the
 * isSticker flag. It also declares the Holder that Ad_Bg and Ad_Creation reuse. Each cell loads
 * MyConstant.BaseAssets plus the folder and the name with Glide. A tap reports the position, the
 * bare name and the same flag, so a single listener can serve both lists and choose the folder
 * itself.
 */
package belsara.cutpaste.studio.AdapterFol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import belsara.cutpaste.studio.MyConstant;
import belsara.cutpaste.studio.R;

/**
 * The sticker or overlay list: a thumbnail per file of the stickers or overlay asset folder. A
 * tap hands on the bare file name; the callers add the folder.
 */
public class Ad_Sticker_Overlay extends RecyclerView.Adapter<Ad_Sticker_Overlay.Holder> {
    private final Context cn;
    /**
     * Boxed, so a null here throws when it is unboxed in onBindViewHolder.
     */
    private final Boolean isSticker;
    private final String[] names;
    private final OnStickerOverlayItemClick onItemClick;

    public interface OnStickerOverlayItemClick {
        /**
         * isSticker repeats the adapter's flag so that the receiver knows which folder the name
         * belongs to.
         */
        void OnClick(int position, String name, Boolean isSticker);
    }

    public Ad_Sticker_Overlay(Context cn, Boolean isSticker, String[] names, OnStickerOverlayItemClick onItemClick) {
        this.cn = cn;
        this.isSticker = isSticker;
        this.names = names;
        this.onItemClick = onItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // true gives "stickers/" and false gives "overlay/", for the loaded path only.
        String folder = isSticker ? "stickers/" : "overlay/";
        Glide.with(cn).load(MyConstant.BaseAssets + folder + names[position]).into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read at tap time, so a holder that was rebound reports its current
                // name.
                int pos = holder.getAdapterPosition();
                onItemClick.OnClick(pos, names[pos], isSticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * A thumbnail; the lists of Ad_Bg and Ad_Creation use it too.
     */
    static class Holder extends RecyclerView.ViewHolder {
        /**
         * All three adapters have Glide draw into this view.
         */
        final ImageView thumb;

        Holder(View itemView) {
            super(itemView);
            // The view is found by id in whichever layout was inflated, so any layout given to
            // this holder needs R.id.thumb.
            thumb = itemView.findViewById(R.id.thumb);
        }
    }
}
