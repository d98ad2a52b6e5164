/*
 * Shows image paths as square rounded-corner thumbnails, three across, loading each with Universal
 * Image Loader. Relative paths are prefixed with NetworkConstants.IMG_SERVE before loading, while
 * strings starting with http are loaded unchanged. Each row's position is stored as its view tag
 * at bind time, and the adapter's own onClick reads it back and passes it to the registered
 * OnItemClickListener. setData replaces the list and rebinds every cell.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.utils.DipToPx;
import com.privavo.tsfsend.common.widgets.view.CircleImageView;

import java.util.List;

public class ShopPicAdapter extends RecyclerView.Adapter<ShopPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<String> list;
    private Context context;
    private int totalWidth;
    private DisplayImageOptions options;

    public ShopPicAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        totalWidth = App.getInstance().getDisplayWidth();
        // Built once per adapter with no placeholder drawable; considerExifParams makes the loader
        // apply a JPEG's stored orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();//构建完成
    }

    public void setData(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pic, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(itemView, true);
        // One adapter-wide listener for every cell; the position is read from the tag at click
        // time because a holder is rebound to other positions.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String item = getItem(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // A third of the display width minus 45dp, copied to the height so each cell is square;
        // e.g. with 45dp as 135px on a 1080px display, cells are 315px.
        params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 45)) / 3;
        params.height = params.width;
        holder.imageView.setLayoutParams(params);
        // CENTER_CROP fills the square cell and trims what does not fit the image's aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // item must be non-null, as startsWith would throw on the null getItem returns past the
        // end. Example: "shop/1.jpg" loads as IMG_SERVE + "shop/1.jpg".
        if(!item.startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item, holder.imageView, options);
        }else{
            ImageLoader.getInstance().displayImage(item, holder.imageView, options);
        }
        holder.itemView.setTag(position);//为ItemView设置Tag
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list given to the constructor or setData must not be
        // null.
        return list.size();
    }

    public String getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                imageView = (CircleImageView) view.findViewById(R.id.iv_img);
                // Set once when the holder is created, since every cell uses the same 5f rounded
                // rectangle rather than a circle.
                imageView.setRoundRect(5f);
                imageView.setIsCircle(false);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
