/*
 * Holds one goods record as a tree of mutable data objects. The outer object keeps a single
 * GoodsEntity, a GeneralAttrEntity and a CategorySonEntity, plus six lists of nested entities, and
 * some of those entities hold nested objects of their own. Every class here has only private
 * fields, the default public constructor, setters and getters, so values go in through setters and
 * come out through getters with no checks, copying or derived state. Until a setter runs, object
 * and list fields stay null and numbers and booleans stay 0 or false, so a reader must handle
 * parts that were never filled.
 */
package com.velrivel.tknown.entities;

import java.util.List;

/**
 * All nested types are static. Each can therefore be built on its own, for example new
 * MGoodsDataBean.ColorsEntity(), and attached later through the matching setter, in any order.
 */
public class MGoodsDataBean {


    private GoodsEntity goods;
    private GeneralAttrEntity generalAttr;
    /**
     * This flag is separate from GoodsEntity.isBarCode and from GoodsSkuEntity.isBarcode. Setting
     * one never changes the others, so a caller that needs them to agree must set each of them.
     */
    private boolean isBarCode;
    private CategorySonEntity categorySon;
    /**
     * The list setters store the caller's list reference, and the getters return that same
     * reference. Adding to or clearing a list after passing it in, or after getting it back,
     * changes what this object holds.
     */
    private List<SpecialValuesEntity> specialValues;
    private List<SelectGoodsSkusEntity> selectGoodsSkus;
    private List<DetailImagesEntity> detailImages;
    private List<ColorsEntity> colors;
    private List<SizesEntity> sizes;
    private List<TypesEntity> types;

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    public void setGeneralAttr(GeneralAttrEntity generalAttr) {
        this.generalAttr = generalAttr;
    }

    /**
     * Under JavaBeans naming, a boolean property called isBarCode has the setter setIsBarCode and
     * the getter isIsBarCode. This pair therefore maps to a property with the same name as the
     * field.
     */
    public void setIsBarCode(boolean isBarCode) {
        this.isBarCode = isBarCode;
    }

    public void setCategorySon(CategorySonEntity categorySon) {
        this.categorySon = categorySon;
    }

    public void setSpecialValues(List<SpecialValuesEntity> specialValues) {
        this.specialValues = specialValues;
    }

    public void setSelectGoodsSkus(List<SelectGoodsSkusEntity> selectGoodsSkus) {
        this.selectGoodsSkus = selectGoodsSkus;
    }

    public void setDetailImages(List<DetailImagesEntity> detailImages) {
        this.detailImages = detailImages;
    }

    public void setColors(List<ColorsEntity> colors) {
        this.colors = colors;
    }

    public void setSizes(List<SizesEntity> sizes) {
        this.sizes = sizes;
    }

    public void setTypes(List<TypesEntity> types) {
        this.types = types;
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public GeneralAttrEntity getGeneralAttr() {
        return generalAttr;
    }

    public boolean isIsBarCode() {
        return isBarCode;
    }

    public CategorySonEntity getCategorySon() {
        return categorySon;
    }

    public List<SpecialValuesEntity> getSpecialValues() {
        return specialValues;
    }

    public List<SelectGoodsSkusEntity> getSelectGoodsSkus() {
        return selectGoodsSkus;
    }

    public List<DetailImagesEntity> getDetailImages() {
        return detailImages;
    }

    public List<ColorsEntity> getColors() {
        return colors;
    }

    public List<SizesEntity> getSizes() {
        return sizes;
    }

    public List<TypesEntity> getTypes() {
        return types;
    }

    /**
     * The ids in this entity are plain ints with no link to other objects. In particular,
     * categorySonId is not kept equal to the id of the outer categorySon, and goodsId is not
     * checked against the goodsId of any SKU or image entry.
     */
    public static class GoodsEntity {
        private int goodsId;
        private int storeId;
        private int categorySonId;
        private String goodsName;
        private String mainImage;
        private boolean isputaway;
        private String goodsText;
        /**
         * businessGrade is a double here but an int in MLoveGoods.GoodsEntity and
         * MNewProduct.GoodsEntity. Copying it into those types takes a cast that drops the
         * fraction: (int) 4.7 gives 4.
         */
        private double businessGrade;
        private boolean isDeleted;
        private int controlIntegral;
        /**
         * The time is stored as a String with no parsing or format check. Any text is accepted,
         * and ordering records by it compares characters, not times.
         */
        private String modifiedTime;
        private boolean isBarCode;

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public void setCategorySonId(int categorySonId) {
            this.categorySonId = categorySonId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public void setIsputaway(boolean isputaway) {
            this.isputaway = isputaway;
        }

        public void setGoodsText(String goodsText) {
            this.goodsText = goodsText;
        }

        public void setBusinessGrade(double businessGrade) {
            this.businessGrade = businessGrade;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setControlIntegral(int controlIntegral) {
            this.controlIntegral = controlIntegral;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public void setIsBarCode(boolean isBarCode) {
            this.isBarCode = isBarCode;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getStoreId() {
            return storeId;
        }

        public int getCategorySonId() {
            return categorySonId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getMainImage() {
            return mainImage;
        }

        public boolean isIsputaway() {
            return isputaway;
        }

        public String getGoodsText() {
            return goodsText;
        }

        public double getBusinessGrade() {
            return businessGrade;
        }

        public boolean isIsDeleted() {
            return isDeleted;
        }

        public int getControlIntegral() {
            return controlIntegral;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public boolean isIsBarCode() {
            return isBarCode;
        }
    }

    /**
     * generralAttrId also appears as an int on SpecialValuesEntity and GoodsSkuEntity. Nothing
     * here links those objects by that value, so matching entries across the lists is left to the
     * caller.
     */
    public static class GeneralAttrEntity {
        private int generralAttrId;
        private int categorySonId;
        private String brand;
        private String unit;
        private String producingArea;
        private boolean isAudit;

        public void setGenerralAttrId(int generralAttrId) {
            this.generralAttrId = generralAttrId;
        }

        public void setCategorySonId(int categorySonId) {
            this.categorySonId = categorySonId;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setProducingArea(String producingArea) {
            this.producingArea = producingArea;
        }

        public void setIsAudit(boolean isAudit) {
            this.isAudit = isAudit;
        }

        public int getGenerralAttrId() {
            return generralAttrId;
        }

        public int getCategorySonId() {
            return categorySonId;
        }

        public String getBrand() {
            return brand;
        }

        public String getUnit() {
            return unit;
        }

        public String getProducingArea() {
            return producingArea;
        }

        public boolean isIsAudit() {
            return isAudit;
        }
    }

    /**
     * categoryParentId is held twice, on this object and inside categoryParent, and the two
     * setters are independent. After setCategoryParentId(5), the nested object still reports 0, or
     * whatever it was given, until it is set as well.
     */
    public static class CategorySonEntity {
        private int id;
        private int categoryParentId;
        private String cateSonName;
        private String iconSrc;
        /**
         * This field is null until setCategoryParent runs. A chain such as
         * getCategoryParent().getCateParentName() therefore throws NullPointerException on a
         * record whose parent was never set.
         */
        private CategoryParentEntity categoryParent;

        public void setId(int id) {
            this.id = id;
        }

        public void setCategoryParentId(int categoryParentId) {
            this.categoryParentId = categoryParentId;
        }

        public void setCateSonName(String cateSonName) {
            this.cateSonName = cateSonName;
        }

        public void setIconSrc(String iconSrc) {
            this.iconSrc = iconSrc;
        }

        public void setCategoryParent(CategoryParentEntity categoryParent) {
            this.categoryParent = categoryParent;
        }

        public int getId() {
            return id;
        }

        public int getCategoryParentId() {
            return categoryParentId;
        }

        public String getCateSonName() {
            return cateSonName;
        }

        public String getIconSrc() {
            return iconSrc;
        }

        public CategoryParentEntity getCategoryParent() {
            return categoryParent;
        }

        public static class CategoryParentEntity {
            private int categoryParentId;
            private String cateParentName;

            public void setCategoryParentId(int categoryParentId) {
                this.categoryParentId = categoryParentId;
            }

            public void setCateParentName(String cateParentName) {
                this.cateParentName = cateParentName;
            }

            public int getCategoryParentId() {
                return categoryParentId;
            }

            public String getCateParentName() {
                return cateParentName;
            }
        }
    }

    /**
     * attrSpecialId is stored both here and in the nested specialAttr. Nothing keeps the two in
     * step, and specialAttr is null until it is set.
     */
    public static class SpecialValuesEntity {
        private int specialValueId;
        private int attrSpecialId;
        private int generralAttrId;
        private String attrValue;
        private SpecialAttrEntity specialAttr;

        public void setSpecialValueId(int specialValueId) {
            this.specialValueId = specialValueId;
        }

        public void setAttrSpecialId(int attrSpecialId) {
            this.attrSpecialId = attrSpecialId;
        }

        public void setGenerralAttrId(int generralAttrId) {
            this.generralAttrId = generralAttrId;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public void setSpecialAttr(SpecialAttrEntity specialAttr) {
            this.specialAttr = specialAttr;
        }

        public int getSpecialValueId() {
            return specialValueId;
        }

        public int getAttrSpecialId() {
            return attrSpecialId;
        }

        public int getGenerralAttrId() {
            return generralAttrId;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public SpecialAttrEntity getSpecialAttr() {
            return specialAttr;
        }

        /**
         * attrSpecialId and id are separate ints, each set and read on its own. Neither is derived
         * from the other, and both start at 0.
         */
        public static class SpecialAttrEntity {
            private int attrSpecialId;
            private int id;
            private String attrField;

            public void setAttrSpecialId(int attrSpecialId) {
                this.attrSpecialId = attrSpecialId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setAttrField(String attrField) {
                this.attrField = attrField;
            }

            public int getAttrSpecialId() {
                return attrSpecialId;
            }

            public int getId() {
                return id;
            }

            public String getAttrField() {
                return attrField;
            }
        }
    }

    /**
     * goodsSkuId here and goodsSku.goodsSkuId are separate fields that the code never compares.
     * The five count ints are not computed from each other and have no bounds. For example,
     * inventoryCount stays 10 whatever sellCount or returnCount is set to, and negative values are
     * stored as given.
     */
    public static class SelectGoodsSkusEntity {
        private int selectSkuId;
        private int goodsId;
        private int goodsSkuId;
        /**
         * price is a double, while the nested averagePrice is an int. Moving a value from here
         * into averagePrice needs a cast that drops the fraction: 12.5 becomes 12.
         */
        private double price;
        private int groupCount;
        private int lessCount;
        private int inventoryCount;
        private int sellCount;
        private int returnCount;
        private String createdTime;
        private GoodsSkuEntity goodsSku;

        public void setSelectSkuId(int selectSkuId) {
            this.selectSkuId = selectSkuId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsSkuId(int goodsSkuId) {
            this.goodsSkuId = goodsSkuId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public void setLessCount(int lessCount) {
            this.lessCount = lessCount;
        }

        public void setInventoryCount(int inventoryCount) {
            this.inventoryCount = inventoryCount;
        }

        public void setSellCount(int sellCount) {
            this.sellCount = sellCount;
        }

        public void setReturnCount(int returnCount) {
            this.returnCount = returnCount;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setGoodsSku(GoodsSkuEntity goodsSku) {
            this.goodsSku = goodsSku;
        }

        public int getSelectSkuId() {
            return selectSkuId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getGoodsSkuId() {
            return goodsSkuId;
        }

        public double getPrice() {
            return price;
        }

        public int getGroupCount() {
            return groupCount;
        }

        public int getLessCount() {
            return lessCount;
        }

        public int getInventoryCount() {
            return inventoryCount;
        }

        public int getSellCount() {
            return sellCount;
        }

        public int getReturnCount() {
            return returnCount;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public GoodsSkuEntity getGoodsSku() {
            return goodsSku;
        }

        /**
         * Each SKU holds its own color, size and type strings. The outer colors, sizes and types
         * lists are filled separately, and nothing derives them from these values or checks that a
         * SKU's color appears in them.
         */
        public static class GoodsSkuEntity {
            private int goodsSkuId;
            private int generralAttrId;
            private String barCode;
            private String color;
            private String size;
            private String type;
            private int averagePrice;
            /**
             * Note the lowercase c. The accessors setIsBarcode and isIsBarcode give a property
             * named isBarcode, which is distinct from the isBarCode properties elsewhere in this
             * class.
             */
            private boolean isBarcode;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setGoodsSkuId(int goodsSkuId) {
                this.goodsSkuId = goodsSkuId;
            }

            public void setGenerralAttrId(int generralAttrId) {
                this.generralAttrId = generralAttrId;
            }

            public void setBarCode(String barCode) {
                this.barCode = barCode;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setAveragePrice(int averagePrice) {
                this.averagePrice = averagePrice;
            }

            public void setIsBarcode(boolean isBarcode) {
                this.isBarcode = isBarcode;
            }

            public int getGoodsSkuId() {
                return goodsSkuId;
            }

            public int getGenerralAttrId() {
                return generralAttrId;
            }

            public String getBarCode() {
                return barCode;
            }

            public String getColor() {
                return color;
            }

            public String getSize() {
                return size;
            }

            public int getAveragePrice() {
                return averagePrice;
            }

            public boolean isIsBarcode() {
                return isBarcode;
            }
        }
    }

    /**
     * orderNum is only stored. The detailImages list is never sorted by it, so entries with
     * orderNum 2 then 1 stay in that list order unless a caller sorts them.
     */
    public static class DetailImagesEntity {
        private int detailImageId;
        private int goodsId;
        private String imageSrc;
        private int orderNum;

        public void setDetailImageId(int detailImageId) {
            this.detailImageId = detailImageId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setImageSrc(String imageSrc) {
            this.imageSrc = imageSrc;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public int getDetailImageId() {
            return detailImageId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getImageSrc() {
            return imageSrc;
        }

        public int getOrderNum() {
            return orderNum;
        }
    }

    /**
     * ColorsEntity, SizesEntity and TypesEntity each wrap one String that may be null. The lists
     * holding them are plain Lists with no checks, so duplicate values are kept.
     */
    public static class ColorsEntity {
        private String color;

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public static class SizesEntity {
        private String size;

        public void setSize(String size) {
            this.size = size;
        }

        public String getSize() {
            return size;
        }
    }

    public static class TypesEntity {
        private String type;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
