/*
 * Binds a list of ExpressCompanyBean into rows that show the express name. Each row is tagged with
 * its bound position, and a row click passes that position to the registered OnItemClickListener.
 * Only the first row shows ll_mine. Its click goes straight to
 * SelectExpressCompany.instance.mineClick with that row's bean and position, so that static
 * instance must be set while the list is on screen.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.module.main.SelectExpressCompany;
import com.privavo.tsfsend.module.main.bean.ExpressCompanyBean;

import java.util.List;

/**
 * 快递公司列表适配器
 */
public class ExpressCompanyAdapter extends RecyclerView.Adapter<ExpressCompanyAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private List<ExpressCompanyBean> list;
    private Context context;
    private DisplayImageOptions options;

    public ExpressCompanyAdapter(List<ExpressCompanyBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list reference and redraws everything; from then on the adapter reads the
     * caller's list directly.
     */
    public void setData(List<ExpressCompanyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so the list passed to the constructor or setData must be
     * non-null and support addAll.
     */
    public void addData(List<ExpressCompanyBean> list) {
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
        // Clicks that arrive before a listener is set are dropped. The tag holds the boxed
        // position written in onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        View view = LayoutInflater.from(parents.getContext()).inflate(R.layout.ecpress_company_item,
                parents, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the one click listener shared by every row.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int i) {
        ExpressCompanyBean item = getItem(i);
        // Both branches are needed because holders are recycled: a holder that showed row 0 may be
        // rebound to row 3 and must hide ll_mine again.
        if (i == 0) {
            holder.ll_mine.setVisibility(View.VISIBLE);
        } else {
            holder.ll_mine.setVisibility(View.GONE);
        }

        holder.tv_express.setText(item.getExpressName());
        // A new MineClick is made on each bind, so it captures this row's bean and position.
        holder.ll_mine.setOnClickListener(new MineClick(item, i));
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ExpressCompanyBean getItem(int position) {
        // Past the end this returns null instead of throwing; a negative position still reaches
        // list.get and throws.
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
        public TextView tv_express;
        private LinearLayout ll_mine;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_express = (TextView) view.findViewById(R.id.tv_express);
                ll_mine = (LinearLayout) view.findViewById(R.id.ll_mine);
            }
        }
    }


    /**
     * ll_mine点击事件
     */

    private class MineClick implements View.OnClickListener {
        private ExpressCompanyBean bean;
        private int position;

        public MineClick(ExpressCompanyBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectExpressCompany.instance.mineClick(bean, position);
        }
    }

}
