/*
 * Holds a list of regions, each pairing a numeric areaId with its display name. Only data is kept,
 * and the list is null when unset.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Regions under one parent: {status, msg, data: [region...]}.
 */
public class RegionBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
