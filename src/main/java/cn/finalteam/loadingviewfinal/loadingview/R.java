package cn.finalteam.loadingviewfinal.loadingview;

/** Automatically generated resource IDs. */
public final class R {
    /** The resource identifiers for styleable things. */
    public static final class styleable {
        public static final int[] LoadingViewFinal = {
                0x7f0200d2, 0x7f0200d3, 0x7f0200e4
        };
        public static final int LoadingViewFinal_loadMoreMode = 0;
        public static final int LoadingViewFinal_loadMoreView = 1;
        public static final int LoadingViewFinal_noLoadMoreHideView = 2;
    };
    public static final class string {
        public static final int loading_view_click_loading_more = 0x7f0d0051;
        public static final int loading_view_loading = 0x7f0d0052;
        public static final int loading_view_net_error = 0x7f0d0053;
        public static final int loading_view_no_more = 0x7f0d0054;
    };
    public static final class layout {
        public static final int loading_view_final_footer_default = 0x7f09004c;
    };
    public static final class id {
        public static final int click = 0x7f070065;
        public static final int pb_loading = 0x7f07012f;
        public static final int scroll = 0x7f07016a;
        public static final int tv_loading_msg = 0x7f0701d3;
    };
    public static final class attr {
        public static final int loadMoreMode = 0x7f0200d2;
        public static final int loadMoreView = 0x7f0200d3;
        public static final int noLoadMoreHideView = 0x7f0200e4;
    };
}
