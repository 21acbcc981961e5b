/*
 * Groups a store's values (ids, name, logo, a coordinate pair, a flag, criticalPoint and
 * dataCount) with a list of GoodsEntity entries. All members are plain setters and getters, and
 * the goods list reference is stored and returned unchanged. GoodsEntity adds a mutable isChecked
 * flag and an int state next to the goods values, so a caller can mark entries in place on the
 * list it got back.
 */
package com.velrivel.tknown.entities;

import java.util.List;

public class MLoveGoods {

    private int storeId;
    private int userId;
    private double criticalPoint;
    private String storeName;
    private String storeLogo;
    /**
     * lng and lat are doubles stored without range checks. A pair passed in swapped order is kept
     * exactly as given.
     */
    private double lng;
    private double lat;
    private boolean isdeliver;
    /**
     * dataCount is set separately from goods, and nothing makes it equal goods.size(). A caller
     * that needs the number of entries actually held must read it from the list, which is null
     * until setGoods runs.
     */
    private int dataCount;
    private List<GoodsEntity> goods;

    public double getCriticalPoint() {
        return criticalPoint;
    }

    public void setCriticalPoint(double criticalPoint) {
        this.criticalPoint = criticalPoint;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setIsdeliver(boolean isdeliver) {
        this.isdeliver = isdeliver;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getUserId() {
        return userId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public boolean isIsdeliver() {
        return isdeliver;
    }

    public int getDataCount() {
        return dataCount;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public static class GoodsEntity {
        private int goodsId;
        private String goodsName;
        private String createTime;
        private double price;
        /**
         * businessGrade is an int here. A fractional grade from a double source, such as 4.5 from
         * MGoodsDataBean.GoodsEntity, must be cast or rounded by the caller before calling
         * setBusinessGrade.
         */
        private int businessGrade;
        private String mainImage;
        private String storeName;
        private int likeCount;
        /**
         * state has no defined range in this code. Any int is stored and returned unchanged, and
         * it starts at 0.
         */
        private int state;
        /**
         * This flag uses the pair isChecked and setChecked, so its JavaBeans property is checked.
         * By contrast, the outer isIsdeliver and setIsdeliver pair gives isdeliver. Each new entry
         * starts unchecked.
         */
        private boolean isChecked;
        /**
         * storeId and storeName are repeated on each entry as well as on the outer object, and
         * nothing keeps the copies equal.
         */
        private int storeId;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean check) {
            isChecked = check;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setBusinessGrade(int businessGrade) {
            this.businessGrade = businessGrade;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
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

        public String getStoreName() {
            return storeName;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getBusinessGrade() {
            return businessGrade;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getMainImage() {
            return mainImage;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }
}
