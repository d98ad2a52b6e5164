/*
 * Read-only holder for a shipment's state, its carrier and its list of tracking steps, each step
 * being a time string and a text. Nothing here sorts or parses the steps, so they keep the order
 * in which they were filled in.
 */
package com.privavo.tsfsend.module.main.bean;

import java.util.List;

/**
 * 物流信息 (sexpress/info.do)
 */
public class LogisticsBean {
    private String state;
    private String expressName;
    private String expressId;
    /**
     * Stays null unless it is filled in, so callers check it before iterating.
     */
    private List<WuLiuContent> data;

    public String getState() {
        return state;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressId() {
        return expressId;
    }

    public List<WuLiuContent> getData() {
        return data;
    }

    /**
     * 物流节点: time 形如 "yyyy-MM-dd HH:mm:ss"
     */
    public static class WuLiuContent {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
