/*
 * Groups one order with its goods lines. The order is an OrderEntity carrying the store, the user,
 * the order number and time, and grading fields. The goods lines are a list of OrderGoodsEntity
 * rows, each with price, count, options, image, name, favorable and discount. The outer class only
 * holds these two references, and its getters return the stored objects themselves, so changes
 * made through them are seen by every holder of this bean. A new instance has a null order and a
 * null list, so callers must check both before reading or iterating.
 */
package com.velrivel.tknown.entities;

import java.util.List;

public class MStoreCommentBean {
    private OrderEntity order;
    private List<OrderGoodsEntity> orderGoods;

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public void setOrderGoods(List<OrderGoodsEntity> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public List<OrderGoodsEntity> getOrderGoods() {
        return orderGoods;
    }

    /**
     * This nested class is static, so it can be created without an outer MStoreCommentBean and
     * keeps no link back to the bean that holds it.
     */
    public static class OrderEntity {
        private String storeName;
        /**
         * The boolean is read through isBusinessIsgrade, the is-prefixed getter form for booleans,
         * and is false until set.
         */
        private boolean businessIsgrade;
        /**
         * userGrade and userRank are separate ints with their own accessors. Nothing here works
         * one out from the other.
         */
        private int userGrade;
        private String userName;
        /**
         * orderNum is text while orderId is an int, and the two are stored independently.
         * orderTime is likewise kept as unparsed text.
         */
        private String orderNum;
        private String orderTime;
        private int storeId;
        private int orderId;
        private int userRank;

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setBusinessIsgrade(boolean businessIsgrade) {
            this.businessIsgrade = businessIsgrade;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public void setUserGrade(int userGrade) {
            this.userGrade = userGrade;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getStoreName() {
            return storeName;
        }

        public boolean isBusinessIsgrade() {
            return businessIsgrade;
        }

        public int getUserGrade() {
            return userGrade;
        }

        public String getUserName() {
            return userName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public int getStoreId() {
            return storeId;
        }

        public int getOrderId() {
            return orderId;
        }
    }

    /**
     * This is the static nested row type, and the outer bean keeps a List of these. Neither the
     * list nor this class rejects null entries or duplicate rows.
     */
    public static class OrderGoodsEntity {
        /**
         * price is a double; count, favorable and discount are plain ints; no arithmetic here. Any total
         * or discounted amount is worked out by the caller.
         */
        private double price;
        private int count;
        private String color;
        /**
         * color, size and type are free text options with no allowed set enforced here, so an
         * empty or null value is stored as given.
         */
        private String size;
        private String type;
        private String mainImage;
        private String goodsName;
        private int favorable;
        private int discount;

        public void setPrice(double price) {
            this.price = price;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setFavorable(int favorable) {
            this.favorable = favorable;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public double getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        public String getColor() {
            return color;
        }

        public String getType() {
            return type;
        }

        public String getMainImage() {
            return mainImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getFavorable() {
            return favorable;
        }

        public int getDiscount() {
            return discount;
        }

        public String getSize() {
            return size;
        }


    }
}
