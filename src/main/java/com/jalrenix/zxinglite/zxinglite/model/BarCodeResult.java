package com.jalrenix.zxinglite.zxinglite.model;

import java.util.List;

/**
 * Reply of the product-code lookup service, read by fastjson: error_code 0 and dataResult with the
 * summary, the shops and the online shops of the product; otherwise a non-zero error_code and its
 * reason.
 */
public class BarCodeResult {

    private int error_code;
    private String reason;
    private DataResult dataResult;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DataResult getDataResult() {
        return dataResult;
    }

    public void setDataResult(DataResult dataResult) {
        this.dataResult = dataResult;
    }

    public static class DataResult {
        private Summary summary;
        private List<Shop> shop;
        private List<Eshop> eshop;

        public Summary getSummary() {
            return summary;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }

        public List<Shop> getShop() {
            return shop;
        }

        public void setShop(List<Shop> shop) {
            this.shop = shop;
        }

        public List<Eshop> getEshop() {
            return eshop;
        }

        public void setEshop(List<Eshop> eshop) {
            this.eshop = eshop;
        }
    }

    public static class Summary {
        private String name;
        private String barcode;
        private int shopNum;
        private int eshopNum;
        private String interval;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public int getShopNum() {
            return shopNum;
        }

        public void setShopNum(int shopNum) {
            this.shopNum = shopNum;
        }

        public int getEshopNum() {
            return eshopNum;
        }

        public void setEshopNum(int eshopNum) {
            this.eshopNum = eshopNum;
        }

        public String getInterval() {
            return interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }
    }

    /** A physical shop offer. */
    public static class Shop {
        private String shopname;
        private String price;

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /** An online shop offer. */
    public static class Eshop extends Shop {
    }
}
