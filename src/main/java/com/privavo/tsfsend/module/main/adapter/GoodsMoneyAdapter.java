/*
 * Binds GoodsMoneyBean items into rows that hold a name, an image loaded through Universal Image
 * Loader, and a nested vertical RecyclerView listing that item's prices through
 * GoodsMoneyTwoAdapter. A row click reports the row's tagged position to the OnItemClickListener,
 * if one is set.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.module.main.bean.GoodsMoneyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品和图片列表
 */
public class GoodsMoneyAdapter extends RecyclerView.Adapter<GoodsMoneyAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private List<String> listPic = new ArrayList<>();
    private String[] contextPics;
    private List<GoodsMoneyBean> list;
    private Context context;
    private DisplayImageOptions options;
    private GoodsMoneyTwoAdapter priceAdapter;

    public GoodsMoneyAdapter(List<GoodsMoneyBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Images are cached in memory and on disk, rotated by their EXIF data, and shown as-is.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsMoneyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsMoneyBean> list) {
        // Appends into the current list, which must be non-null and support addAll.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position set in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        View view = LayoutInflater.from(parents.getContext()).inflate(R.layout.goods_money_item,
                parents, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int i) {
        GoodsMoneyBean item = getItem(i);
        holder.tv_name.setText(item.getName());
        // Relative paths get NetworkConstants.IMG_SERVE prefixed, so "a.jpg" becomes IMG_SERVE +
        // "a.jpg". Anything starting with http, https included, is loaded as given.
        if(!item.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+item.getPic(), holder.iv_image, options);
        }else {
            ImageLoader.getInstance().displayImage(item.getPic(), holder.iv_image, options);

        }


        /*价格列表*/
        priceAdapter = new GoodsMoneyTwoAdapter(item.getPricelist(), context);
        // priceAdapter is overwritten on every bind, so the field holds only the adapter of the
        // last row bound. Each row's nested list gets a new LinearLayoutManager and adapter every
        // time it is bound.
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(priceAdapter);
        // The tag stores the position that onClick reads.
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsMoneyBean getItem(int position) {
        // Returns null past the end instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //条目视图
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        private ImageView iv_image;
        public TextView tv_name;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // All three fields stay null when isItem is false; this adapter always passes true.
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);

            }
        }
    }

}
