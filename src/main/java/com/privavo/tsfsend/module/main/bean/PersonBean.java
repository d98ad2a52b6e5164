/*
 * Read-only holder for the list of couriers an order can be transferred to, each given by id and
 * name.
 */
package com.privavo.tsfsend.module.main.bean;

import java.util.List;

/**
 * 可转单的配送员 (sender/list.do)
 */
public class PersonBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
