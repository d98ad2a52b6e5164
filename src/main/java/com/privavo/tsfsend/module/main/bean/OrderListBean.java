/*
 * Read-only order record with its line items. It is Serializable so that a whole order, items
 * included, can travel in an Intent extra. All values, prices and counts included, are strings,
 * and nothing here validates them.
 */
package com.privavo.tsfsend.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单 (sorder/list.do 列表项, 经 Intent 传给订单详情)
 */
public class OrderListBean implements Serializable {
    /**
     * With no declared serialVersionUID, one is computed from the class shape, so both sides of a
     * transfer need this same class.
     */
    private String orderId;
    private String uid;
    private String type;
    private String name;
    private String mobile;
    private String address;
    private String createTime;
    private String sendTime;
    private String payType;
    /**
     * The underscore name is kept as it stands; its getter is getOrder_price.
     */
    private String order_price;
    private String note;
    private String willNo;
    private String expressId;
    private String expressName;
    /**
     * Must hold a serializable List such as ArrayList, or serializing the order fails.
     */
    private List<DetaillistBean> detaillist;

    public String getOrderId() {
        return orderId;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getNote() {
        return note;
    }

    public String getWillNo() {
        return willNo;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    public List<DetaillistBean> getDetaillist() {
        return detaillist;
    }

    /**
     * 订单商品
     */
    public static class DetaillistBean implements Serializable {
        /**
         * The nested items implement Serializable too; without that, writing the parent order
         * throws NotSerializableException.
         */
        private String productName;
        private String category;
        private String price;
        private String num;
        private String pic;

        public String getProductName() {
            return productName;
        }

        public String getCategory() {
            return category;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }
    }
}
