/*
 * Read-only holder for one income or expense entry: its description, creation time and amount, all
 * kept as strings.
 */
package com.privavo.tsfsend.module.main.bean;

/**
 * 收支明细
 */
public class MyMoneyBean {
    private String content;
    private String createTime;
    private String money;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }
}
