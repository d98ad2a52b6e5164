/*
 * Read-only holder of an express company id and its display name; there are no setters, so values
 * are set only by writing the private fields directly.
 */
package com.privavo.tsfsend.module.main.bean;

/**
 * 快递公司 (sorder/allExpress.do)
 */
public class ExpressCompanyBean {
    private String id;
    private String expressName;

    public String getId() {
        return id;
    }

    public String getExpressName() {
        return expressName;
    }
}
