/*
 * A ViewPager for browsing server images, one per page. The adapter is an inner class, so it is
 * built from a pager instance, as in pager.new LocalViewPagerAdapter(paths). Each page is a new
 * MatrixImageView. The image URL is IMG_SERVE followed by the given name. Universal Image Loader
 * loads it asynchronously with the shared options, cached in memory and on disk and turned per
 * EXIF. A single tap on a page goes to the pager's context when that context implements
 * OnSingleTapListener, normally the hosting activity.
 */
package com.privavo.tsfsend.common.widgets.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;

import java.util.List;

/**
 * 图片浏览的 ViewPager
 */
public class TheSunAlbumViewPager extends ViewPager {
    /**
     * Built once per pager and shared by all its pages.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public TheSunAlbumViewPager(Context context) {
        super(context);
    }

    public TheSunAlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 每页一张服务器图片（paths 为图片名，前面加 IMG_SERVE），单击交给实现了 OnSingleTapListener 的页面
     */
    public class LocalViewPagerAdapter extends PagerAdapter {
        private final List<String> paths;

        public LocalViewPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView imageView = new MatrixImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getContext() here is the outer pager's context, not the container's; if it does not
            // implement the listener, taps are ignored.
            if (getContext() instanceof MatrixImageView.OnSingleTapListener) {
                imageView.setOnSingleTapListener((MatrixImageView.OnSingleTapListener) getContext());
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Returns at once; the bitmap arrives later from cache or network.
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + paths.get(position), imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed page is not reused; instantiateItem always builds a new view.
            container.removeView((View) object);
        }
    }
}
