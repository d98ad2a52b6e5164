/*
 * Read-only holder for one page of transfer orders: the total page count as a string, plus the
 * orders on this page, each with its id, name, customer, time, address, status and type.
 */
package com.privavo.tsfsend.module.main.bean;

import java.util.List;

/**
 * 转单列表 (sendOrder/takeList.do, sendOrder/sendList.do)
 */
public class OrderGoBean {
    /**
     * Kept as a string, so paging code must parse it before comparing it with a page number.
     */
    private String pages;
    private List<ListBean> list;

    public String getPages() {
        return pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        /**
         * The upper-case field name is kept as it stands; its getter is getNAME.
         */
        private String NAME;
        private String userName;
        private String orderTime;
        private String address;
        private String status;
        private String type;

        public String getId() {
            return id;
        }

        public String getNAME() {
            return NAME;
        }

        public String getUserName() {
            return userName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }
}
