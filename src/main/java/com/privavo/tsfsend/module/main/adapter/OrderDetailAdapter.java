/*
 * Shows the line items of one order in a RecyclerView: each row gets the product name, the
 * quantity and an image loaded through Universal Image Loader, plus price and category only when
 * the price is positive. The order-level OrderListBean given to the constructor supplies the
 * express company and number, shown on the last row only when a number exists, and the note string
 * is shown on the last row too. A row click goes through the adapter's own onClick, which reads
 * the position stored as the view tag during binding and passes it to the registered
 * OnItemClickListener. The edit button instead calls edit on OrderDetail's static instance with
 * the whole order bean.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.module.main.OrderDetail;
import com.privavo.tsfsend.module.main.bean.OrderListBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Shared by every bind; considerExifParams makes the loader apply the orientation stored in a
     * JPEG's EXIF data.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_img) //设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.default_loading_img)//设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();//构建完成
    /**
     * Row data; addData appends into this same list, so it must be mutable, and binding reads its
     * size to find the last row.
     */
    private List<OrderListBean.DetaillistBean> list;
    /**
     * Note text drawn on the last row; setData replaces it together with the list.
     */
    private String note;
    /**
     * Whole-order bean fixed at construction: setData does not replace it, so the express fields
     * and the edit target stay those given to the constructor.
     */
    private OrderListBean listBean;

    public OrderDetailAdapter(List<OrderListBean.DetaillistBean> list, Context context, String note, OrderListBean listBean) {
        this.list = list;
        this.note = note;
        this.listBean = listBean;
    }

    public void setData(List<OrderListBean.DetaillistBean> list, String note) {
        this.list = list;
        this.note = note;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place to the list held now, so a null or unmodifiable list from the constructor
     * or setData would throw here.
     */
    public void addData(List<OrderListBean.DetaillistBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set in onBindViewHolder, unboxed by the cast; with
            // no listener registered the click is ignored.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_detail_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(itemView, true);
        // One listener, the adapter itself, serves every row; the position is not captured here
        // because a holder is rebound to other positions, so it is read from the tag at click
        // time.
        itemView.setOnClickListener(this);//设置点击事件
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        OrderListBean.DetaillistBean bean = getItem(position);
        // With a non-empty willNo only the last row shows the express block, e.g. 3 items show it
        // at position 2 only; a null or empty willNo hides it on every row.
        if (listBean.getWillNo() != null && listBean.getWillNo().length() > 0) {
            if (position == list.size() - 1) {
                holder.ll_express.setVisibility(View.VISIBLE);
            } else {
                holder.ll_express.setVisibility(View.GONE);
            }
        } else {
            holder.ll_express.setVisibility(View.GONE);
        }
        holder.tv_company.setText(listBean.getExpressName());
        holder.tv_no.setText(listBean.getWillNo());
        // Resets to the placeholder before the asynchronous load so a recycled row does not keep
        // the previous row's picture meanwhile.
        holder.image.setImageResource(R.drawable.default_loading_img);
        holder.tv_description.setText(bean.getProductName());
        // getPrice must hold a numeric string because parseDouble throws otherwise; 0 or less
        // hides price and category. Example: "12.5" is shown as ¥12.50 through the 0.00 pattern.
        if (Double.parseDouble(bean.getPrice()) > 0) {
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_cate.setVisibility(View.VISIBLE);
            holder.tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
            holder.tv_cate.setText("种类：" + bean.getCategory());
        } else {
            holder.tv_cate.setVisibility(View.GONE);
            holder.tv_price.setVisibility(View.GONE);
        }
        holder.tv_from_readnum.setText("x" + bean.getNum());
        // Paths not starting with http get NetworkConstants.IMG_SERVE prepended, e.g. "a.jpg"
        // loads as IMG_SERVE + "a.jpg"; values starting with http are loaded as given.
        if(!bean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.image, options);
        }else{
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
        }
        // Only the last row shows the note, though its text is set on every row below.
        if (position == list.size() - 1) {
            holder.tv_note.setVisibility(View.VISIBLE);
        } else {
            holder.tv_note.setVisibility(View.GONE);
        }
        holder.tv_note.setText("备注:" + note);
        // A new EditClick is made on each bind, and every row's edit button passes the same
        // order-level listBean, not the row's own item.
        holder.tv_edit.setOnClickListener(new EditClick(listBean));
        holder.itemView.setTag(position);//为ItemView设置Tag
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null at or past the list size; onBindViewHolder uses the result without a check,
     * relying on RecyclerView binding only positions below getItemCount.
     */
    public OrderListBean.DetaillistBean getItem(int position) {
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
        public ImageView image;
        public TextView tv_description;
        public TextView tv_from_readnum;
        public TextView tv_cate;
        public TextView tv_price;
        LinearLayout root_layout;
        public TextView tv_note;
        LinearLayout ll_express;
        public TextView tv_company;
        public TextView tv_no;
        public TextView tv_edit;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (ImageView) view.findViewById(R.id.image);
                tv_description = (TextView) view.findViewById(R.id.tv_description);
                tv_from_readnum = (TextView) view.findViewById(R.id.tv_from_readnum);
                root_layout = (LinearLayout) view.findViewById(R.id.ll_item);
                tv_note = (TextView) view.findViewById(R.id.tv_note);
                tv_cate = (TextView) view.findViewById(R.id.tv_cate);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                ll_express = (LinearLayout) view.findViewById(R.id.ll_express);
                tv_company = (TextView) view.findViewById(R.id.tv_company);
                tv_no = (TextView) view.findViewById(R.id.tv_no);
                tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            }
        }
    }

    /**
     * Holds the order bean so the click can hand it to OrderDetail.instance, which must be set by
     * the time the button is tapped.
     */
    private class EditClick implements View.OnClickListener {
        private OrderListBean bean;

        public EditClick(OrderListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            OrderDetail.instance.edit(bean);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
