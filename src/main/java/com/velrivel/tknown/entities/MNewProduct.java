/*
 * Pairs one store's id, name, coordinates and logo with a list of GoodsEntity entries, each
 * holding an id, a name, a creation time string, a price, a grade and an image reference. All
 * members are plain setters and getters with no checks or derived values. The list is null until
 * setGoods runs. After that, the same list reference is stored and returned, so a change made
 * through either side shows in both.
 */
package com.velrivel.tknown.entities;

import java.util.List;

public class MNewProduct {


    private int storeId;
    private String storeName;
    private double lng;
    private double lat;
    private String storeLogo;

    private List<GoodsEntity> goods;

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    /**
     * The class is static, so entries can be built with new MNewProduct.GoodsEntity() before any
     * MNewProduct exists and attached later through setGoods.
     */
    public static class GoodsEntity {
        private int goodsId;
        private String goodsName;
        /**
         * createTime is kept as a String and never parsed. Any format is stored as given, and
         * ordering entries by it compares text, not times.
         */
        private String createTime;
        /**
         * price is a double, as in MLoveGoods.GoodsEntity; businessGrade is an int.
         */
        private double price;
        private int businessGrade;
        private String mainImage;

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setBusinessGrade(int businessGrade) {
            this.businessGrade = businessGrade;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public double getPrice() {
            return price;
        }

        public int getBusinessGrade() {
            return businessGrade;
        }

        public String getMainImage() {
            return mainImage;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }
}
