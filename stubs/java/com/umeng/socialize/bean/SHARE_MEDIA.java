// Stand-in for the UMeng share SDK, which is not served: the share targets the app names, with the
// heading ShareAction gives the system share sheet.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("分享给微信好友"),
    WEIXIN_CIRCLE("分享到朋友圈");

    private final String chooserTitle;

    SHARE_MEDIA(String chooserTitle) {
        this.chooserTitle = chooserTitle;
    }

    public String getChooserTitle() {
        return chooserTitle;
    }
}
