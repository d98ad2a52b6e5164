/*
 * Shows picture paths three per row, loaded with Glide, with at most seven cells even if photoList
 * holds more. Each cell is a square sized from the display width, and its right and bottom margins
 * depend on its position, so the insert and remove methods rebind cells from the changed index
 * onward. addPhoto() appends an empty entry and addPhoto(path) inserts before the last entry, so
 * that appended entry stays at the end. The click listener inherited from BaseRecyclerAdapter is
 * handed to each holder at bind time.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.adapter.BaseHolder;
import com.privavo.tsfsend.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsfsend.common.utils.DipToPx;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseRecyclerAdapter {
    /**
     * Public and returned by getList, so outside code can change it without a notify call; the
     * grid then only changes on the next bind.
     */
    public List<String> photoList = new ArrayList<>();
    private Context mContext;
    public PicAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public List<String> getList(){
        return photoList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are not applied; the next
        // line sets width MATCH_PARENT and height WRAP_CONTENT in code.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_message_pic_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PhotoHolder holder = new PhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
        // Three cells share the display width minus 60dp; e.g. if dip2px gives 180 for 60dp on a
        // 1080px display, each cell is 300px square.
        params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        params.height = params.width;
        // Every column except the third (position % 3 == 2) gets a 10dp right margin, the third
        // none.
        if (position % 3 != 2) {
            params.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.rightMargin = 0;
        }
        // A bottom margin is set on every position except the one equal to size / 3, using integer
        // division, which gets none. Example: size 7 skips position 2.
        if (position != photoList.size() / 3) {
            params.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(params);
        // Loads the path at this index; DiskCacheStrategy.ALL keeps both the source and the
        // resized image in Glide's disk cache.
        Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.add_advert_phote_image);
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        // Caps the grid at seven cells; entries from index 7 on stay in photoList but are never
        // bound.
        if (photoList.size() > 7) {
            return 7;
        }
        return photoList.size();
    }

    public void addPhoto() {
        int position = photoList.size();
        photoList.add(new String());
        notifyItemInserted(position);
        // Rebinds from the new index on, so cells whose margins depend on position or list size
        // are recomputed.
        notifyItemRangeChanged(position, getItemCount());
    }

    public void addPhoto(String path) {
        int position = Math.max(photoList.size() - 1, 0);
        // Inserts before the current last entry, or first into an empty list. Example: size 3
        // puts path at index 2 and moves the old last entry to index 3.
        photoList.add(position, path);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void removePhoto(int position) {
        // An index outside photoList throws IndexOutOfBoundsException; the final
        // notifyDataSetChanged rebinds every cell, including those before the removed one.
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder {
        private ImageView add_advert_phote_image;

        public PhotoHolder(View view) {
            super(view);
            add_advert_phote_image = (ImageView) view.findViewById(R.id.add_advert_phote_image);
            // root_layout is a field inherited from BaseHolder, since it is not declared here.
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }

        /**
         * Returns null; this adapter instead gives each holder its listener through
         * setOnRecyclerViewListener in onBindViewHolder.
         */
        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }
}
