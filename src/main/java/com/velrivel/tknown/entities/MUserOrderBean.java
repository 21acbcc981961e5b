/*
 * Pairs one order record with the list of its goods lines, each kept in its own static nested
 * class of plain fields with getters and setters. Because they are static, OrderEntity and
 * OrderGoodsEntity can be built without an instance of the outer class. Nothing here links the
 * two: the goods lines carry no order id, and no count or amount is checked against the lines. The
 * outer getters return the stored order and list references, which are null until set.
 */
package com.velrivel.tknown.entities;

import java.util.List;

/**
 * One order as the order lists and order details get it: the order itself (order) and its goods
 * (orderGoods).
 */
public class MUserOrderBean {

    private OrderEntity order;
    private List<OrderGoodsEntity> orderGoods;

    public OrderEntity getOrder() {
        return order;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean; it is null until set.
     */
    public List<OrderGoodsEntity> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGoodsEntity> orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * The order. orderState is the state text ("导航中", "等待送货", "交易完成", ...), nav the state
     * the history list groups by ("未收货", "未评价", ...), buyType "导航购物" or home delivery.
     * total is the goods sum, serviceCharge the freight, sum the amount really paid, favorableText
     * the coupon text. allow is 1 when the order may still be commented. storeName, storeLogo and
     * storeRank tell the store, userName and userRank the buyer.
     */
    public static class OrderEntity {

        /**
         * orderId is the int key and orderNum is separate text; neither is derived from the other
         * here.
         */
        private int orderId;
        private String orderNum;
        private String orderTime;
        private String orderState;
        private String nav;
        private String buyType;
        /**
         * goodsSpecies is stored as given and is not checked against the size of the outer
         * orderGoods list.
         */
        private int goodsSpecies;
        /**
         * total, serviceCharge and sum are independent doubles, and nothing here computes sum from
         * the other two, so readers get whatever values were set. Doubles hold most decimal
         * fractions only approximately; 0.1 + 0.2 gives 0.30000000000000004, so a sum computed
         * from them needs rounding before display.
         */
        private double total;
        private double serviceCharge;
        private double sum;
        private String favorableText;
        /**
         * allow is an int, so any value can be stored; unset, it reads 0.
         */
        private int allow;
        private int storeId;
        private String storeName;
        private String storeLogo;
        /**
         * storeRank and userRank are ints held as given, with no range check.
         */
        private int storeRank;
        private String userName;
        private int userRank;
        /**
         * These three fields keep the delivery address as plain text only, without the region ids
         * that MShippinAddress also stores.
         */
        private String receiveName;
        private String mobilphone;
        private String receiveAddress;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getNav() {
            return nav;
        }

        public void setNav(String nav) {
            this.nav = nav;
        }

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }

        public int getGoodsSpecies() {
            return goodsSpecies;
        }

        public void setGoodsSpecies(int goodsSpecies) {
            this.goodsSpecies = goodsSpecies;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public double getSum() {
            return sum;
        }

        public void setSum(double sum) {
            this.sum = sum;
        }

        public String getFavorableText() {
            return favorableText;
        }

        public void setFavorableText(String favorableText) {
            this.favorableText = favorableText;
        }

        public int getAllow() {
            return allow;
        }

        public void setAllow(int allow) {
            this.allow = allow;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreLogo() {
            return storeLogo;
        }

        public void setStoreLogo(String storeLogo) {
            this.storeLogo = storeLogo;
        }

        public int getStoreRank() {
            return storeRank;
        }

        public void setStoreRank(int storeRank) {
            this.storeRank = storeRank;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getMobilphone() {
            return mobilphone;
        }

        public void setMobilphone(String mobilphone) {
            this.mobilphone = mobilphone;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }
    }

    /**
     * One goods line of the order. id is the line's own id, goodsId the goods'; isDeleted tells
     * that the goods no longer exists (its setter keeps the JSON name "isDeleted").
     */
    public static class OrderGoodsEntity {

        /**
         * id and goodsId are separate keys; the setters do not tie one to the other, and both read
         * 0 until set.
         */
        private int id;
        private int goodsId;
        private String goodsName;
        private String mainImage;
        private String color;
        private String size;
        private String type;
        /**
         * No line total is stored; anything derived, such as price × count (12.5 × 3 = 37.5), must
         * be computed by the reader.
         */
        private double price;
        private int count;
        /**
         * goodsState is free text and isDeleted is a separate flag; nothing here keeps them
         * consistent.
         */
        private String goodsState;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getMainImage() {
            return mainImage;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getGoodsState() {
            return goodsState;
        }

        public void setGoodsState(String goodsState) {
            this.goodsState = goodsState;
        }

        /**
         * isIsDeleted() and setIsDeleted() both name the JavaBeans property "isDeleted", so unlike
         * the boolean flags in MGoodsDetailEntry they form a matching pair; unset, the line reads
         * as not deleted.
         */
        private boolean isDeleted;

        public boolean isIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }
    }
}
