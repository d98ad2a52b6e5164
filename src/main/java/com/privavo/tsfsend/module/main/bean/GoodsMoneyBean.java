/*
 * Read-only holder for a product's name, picture and list of spec prices; prices stay strings, so
 * callers must parse them before doing arithmetic.
 */
package com.privavo.tsfsend.module.main.bean;

import java.util.List;

/**
 * 商品及其各规格价格
 */
public class GoodsMoneyBean {
    private String name;
    private String pic;
    private List<PricelistBean> pricelist;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public List<PricelistBean> getPricelist() {
        return pricelist;
    }

    /**
     * One spec with its selling price and buying price, both kept as text.
     */
    public static class PricelistBean {
        private String spec;
        private String price;
        private String buyPrice;

        public String getSpec() {
            return spec;
        }

        public String getPrice() {
            return price;
        }

        public String getBuyPrice() {
            return buyPrice;
        }
    }
}
