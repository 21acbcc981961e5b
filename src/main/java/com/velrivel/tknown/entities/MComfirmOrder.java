package com.velrivel.tknown.entities;

import com.velrivel.tknown.entities.cardentity.MSku;

import java.util.ArrayList;

/**
 * The data of the order-confirm screens: one form per goods ordered (orderForms), the store's
 * service terms (storeService) and, for home delivery, the user's address (address).
 */
public class MComfirmOrder {

    private ArrayList<MOrderForms> orderForms;
    private MStoreService storeService;
    private MShippinAddress address;

    public ArrayList<MOrderForms> getOrderForms() {
        return orderForms;
    }

    public void setOrderForms(ArrayList<MOrderForms> orderForms) {
        this.orderForms = orderForms;
    }

    public MStoreService getStoreService() {
        return storeService;
    }

    public void setStoreService(MStoreService storeService) {
        this.storeService = storeService;
    }

    public MShippinAddress getAddress() {
        return address;
    }

    public void setAddress(MShippinAddress address) {
        this.address = address;
    }

    /**
     * One goods of the order with its models (sku) and the colors, sizes and types they are
     * made of. The position of a color, size or type in its list is its index in MSku's skuId.
     */
    public static class MOrderForms {

        private MGoods goods;
        private ArrayList<MSkuColor> skuColor;
        private ArrayList<MSkuSize> skuSize;
        private ArrayList<MSkuType> skuType;
        private ArrayList<MSku> sku;

        public MGoods getGoods() {
            return goods;
        }

        public void setGoods(MGoods goods) {
            this.goods = goods;
        }

        public ArrayList<MSkuColor> getSkuColor() {
            return skuColor;
        }

        public void setSkuColor(ArrayList<MSkuColor> skuColor) {
            this.skuColor = skuColor;
        }

        public ArrayList<MSkuSize> getSkuSize() {
            return skuSize;
        }

        public void setSkuSize(ArrayList<MSkuSize> skuSize) {
            this.skuSize = skuSize;
        }

        public ArrayList<MSkuType> getSkuType() {
            return skuType;
        }

        public void setSkuType(ArrayList<MSkuType> skuType) {
            this.skuType = skuType;
        }

        public ArrayList<MSku> getSku() {
            return sku;
        }

        public void setSku(ArrayList<MSku> sku) {
            this.sku = sku;
        }
    }

    /**
     * The goods: name, main image (a path under the image server) and price.
     */
    public static class MGoods {

        private String goodsName;
        private String mainImage;
        private double price;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    public static class MSkuColor {

        private String color;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    public static class MSkuSize {

        private String size;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    public static class MSkuType {

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * The store's service terms: serviceCharge is added while the goods sum is below buyFull;
     * promise is the store's delivery promise text.
     */
    public static class MStoreService {

        private double buyFull;
        private double serviceCharge;
        private String promise;

        public double getBuyFull() {
            return buyFull;
        }

        public void setBuyFull(double buyFull) {
            this.buyFull = buyFull;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public String getPromise() {
            return promise;
        }

        public void setPromise(String promise) {
            this.promise = promise;
        }
    }
}
