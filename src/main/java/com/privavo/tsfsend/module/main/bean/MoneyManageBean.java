/*
 * Read-only holder of an account type string, compared as text rather than parsed as a number.
 */
package com.privavo.tsfsend.module.main.bean;

/**
 * 账户类型: type "0" 显示收益入口
 */
public class MoneyManageBean {
    private String type;

    public String getType() {
        return type;
    }
}
