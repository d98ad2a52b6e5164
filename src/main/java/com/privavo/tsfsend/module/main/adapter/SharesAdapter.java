/*
 * Shows two share targets as icon-and-label cells taken from parallel arrays indexed by position.
 * isAuth chooses the icon array at bind time, home_res when true and home_res_no otherwise. Each
 * holder returns the adapter's onRecyclerViewListener, inherited from BaseRecyclerAdapter, so taps
 * reach it.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.adapter.BaseHolder;
import com.privavo.tsfsend.common.base.adapter.BaseRecyclerAdapter;

public class SharesAdapter extends BaseRecyclerAdapter {
    public boolean isAuth = false;
    /**
     * Its length is the item count, so home_res and home_res_no must be at least as long, or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    public String[] home_name = new String[]{"微信朋友", "朋友圈"};
    public int[] home_res = new int[]{R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle};
    public int[] home_res_no = new int[]{R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle};

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are dropped and width and
        // height are set in code on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeHolder homeHolder = (HomeHolder) holder;
        // isAuth is read only here, so changing it redraws icons only after a notify call rebinds
        // the rows.
        if (isAuth) {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res[position]);
        } else {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res_no[position]);
        }
        homeHolder.setPosition(position);
        homeHolder.home_grid_item_name.setText(home_name[position]);
    }

    @Override
    public int getItemCount() {
        return home_name.length;
    }

    private class HomeHolder extends BaseHolder {
        private TextView home_grid_item_name;
        private ImageView home_grid_item_image;

        public HomeHolder(View view) {
            super(view);
            home_grid_item_image = (ImageView) view.findViewById(R.id.home_grid_item_image);
            home_grid_item_name = (TextView) view.findViewById(R.id.home_grid_item_name);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            // Reads the adapter's listener field at call time, so it returns whatever listener is
            // set then.
            return SharesAdapter.this.onRecyclerViewListener;
        }
    }
}
