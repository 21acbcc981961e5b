/*
 * Groups store statistics with two nested goods summaries. singular, visitor, businessVolume and
 * storeTotal are Strings, alongside a LikeGoodsEntity and a HighestGoodsEntity. Nothing here
 * creates the nested objects, so getLikeGoods and getHighestGoods return null until set. The
 * nested classes share five fields and differ in one: LikeGoodsEntity has likeCount where
 * HighestGoodsEntity has sellCount.
 */
package com.velrivel.tknown.entities;

public class MStoreQuery {
    /**
     * All four statistics are Strings, so any arithmetic needs parsing by the caller, and null
     * means the value was never set.
     */
    private String singular;
    private String visitor;
    private String businessVolume;
    /**
     * The setter stores the given reference directly, so changes made through that reference show
     * up here.
     */
    private LikeGoodsEntity likeGoods;
    private String storeTotal;
    private HighestGoodsEntity highestGoods;

    public String getSingular() {
        return singular;
    }

    public void setSingular(String singular) {
        this.singular = singular;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getBusinessVolume() {
        return businessVolume;
    }

    public void setBusinessVolume(String businessVolume) {
        this.businessVolume = businessVolume;
    }

    public LikeGoodsEntity getLikeGoods() {
        return likeGoods;
    }

    public void setLikeGoods(LikeGoodsEntity likeGoods) {
        this.likeGoods = likeGoods;
    }

    public String getStoreTotal() {
        return storeTotal;
    }

    public void setStoreTotal(String storeTotal) {
        this.storeTotal = storeTotal;
    }

    public HighestGoodsEntity getHighestGoods() {
        return highestGoods;
    }

    public void setHighestGoods(HighestGoodsEntity highestGoods) {
        this.highestGoods = highestGoods;
    }

    /**
     * Static nested, so it can be built without an MStoreQuery. price and likeCount are Strings,
     * while goodsId and businessGrade are ints.
     */
    public static class LikeGoodsEntity {

        private int goodsId;
        private String price;
        private String mainImage;
        private String likeCount;
        private int businessGrade;
        private String goodsName;

        public String getMainImage() {
            return mainImage;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public int getBusinessGrade() {
            return businessGrade;
        }

        public void setBusinessGrade(int businessGrade) {
            this.businessGrade = businessGrade;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }

    /**
     * Same shape as LikeGoodsEntity except that sellCount replaces likeCount. The two share no
     * supertype, so code handling both must treat them separately.
     */
    public static class HighestGoodsEntity {

        private int goodsId;
        private String price;
        private String mainImage;
        private String sellCount;
        private int businessGrade;
        private String goodsName;

        public String getMainImage() {
            return mainImage;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSellCount() {
            return sellCount;
        }

        public void setSellCount(String sellCount) {
            this.sellCount = sellCount;
        }

        public int getBusinessGrade() {
            return businessGrade;
        }

        public void setBusinessGrade(int businessGrade) {
            this.businessGrade = businessGrade;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
