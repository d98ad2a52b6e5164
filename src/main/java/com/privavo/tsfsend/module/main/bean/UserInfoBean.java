package com.privavo.tsfsend.module.main.bean;

/**
 * 配送员信息 (ssender/getUser.do): status "1" 开工中, "0" 收工
 */
public class UserInfoBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
