/*
 * Registers handlers for goods request paths on the replacement server. Each handler reads request
 * fields, looks up or changes rows in the server's named tables (goods, skus, generalAttrs,
 * specialValues, detailImages, likes, grades, stores, attentions), and answers with ok, okPage or
 * fail maps. Values such as lowest price, stock, like count and rounded average grade are worked
 * out on each request by view rather than stored. The goods/likeGoods handler is registered first
 * in install, and likeGoods(s) then looks up that handler and wraps it, using it when a request
 * carries no positional arguments, so the two registrations must stay in that order.
 */
package com.velrivel.stubserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velrivel.stubserver.ReplacementServer.*;
import static com.velrivel.stubserver.StoreRoutes.pick;

/**
 * Stands in for the goods side of the app's REST server: the category catalogue, releasing and editing
 * goods with their models (SKUs), attributes and detail images, putting them on/off sale, the store and
 * buyer views of goods, search, likes and ratings.
 */
class GoodsRoutes {
    /** Category catalogue: parent name, English name, then its child categories. */
    static final String[][] CATEGORIES = {
            {"服装", "Clothing", "男装", "女装", "童装", "内衣"},
            {"鞋包", "Shoes & Bags", "男鞋", "女鞋", "箱包"},
            {"食品", "Food", "零食", "饮料", "生鲜", "粮油"},
            {"数码", "Digital", "手机", "电脑", "相机", "配件"},
            {"家电", "Appliances", "大家电", "厨房电器", "生活电器"},
            {"美妆", "Beauty", "护肤", "彩妆", "洗护"},
            {"家居", "Home", "家纺", "厨具", "日用"},
            {"运动", "Sports", "运动服", "户外装备", "健身器材"}};
    /** Special attributes every child category asks for (MGoodsProperty). */
    static final String[] SPECIAL_ATTRS = {"材质", "规格", "适用人群"};
    static final String[] WORTH_BUY = {"goodsId", "goodsName", "mainImage", "price", "businessGrade", "storeName", "lat", "lng", "isLike"};
    static final String[] MANAGE = {"isputaway", "goodsId", "price", "count", "businessGrade", "goodsText", "storeId", "mainImage", "goodsName", "categorySonId"};
    static final String[] STORE_SHOW = {"createTime", "goodsId", "price", "likeCount", "isLike", "businessGrade", "storeId", "mainImage", "goodsName"};
    static final String[] NEW_GOODS = {"createTime", "goodsId", "price", "businessGrade", "mainImage", "goodsName"};
    static final String[] LOVE_GOODS = {"checked", "state", "createTime", "goodsId", "price", "storeName", "likeCount", "businessGrade", "storeId", "mainImage", "goodsName"};

    static void install(ReplacementServer s) {
        s.route("categoryParent/queryAll", r -> ok(categories()));
        s.route("categoryParent/listAll", r -> ok(categories()));
        s.route("specialAttr/list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            long son = r.l("categorySonId", 0);
            for (int i = 0; i < SPECIAL_ATTRS.length; i++)
                l.add(map("attrSpecialId", son * 10 + i + 1, "id", son * 10 + i + 1, "attrField", SPECIAL_ATTRS[i]));
            return ok(l);
        });
        s.route("categorySon/definedCategory", r -> {
            Set<Long> sons = new LinkedHashSet<>();
            for (Map<String, Object> g : onSale(s, m -> eq(m.get("storeId"), r.arg(0)))) sons.add(num(g.get("categorySonId")));
            List<Map<String, Object>> l = new ArrayList<>();
            for (long id : sons) l.add(map("id", id, "cateSonName", son(id).get("cateSonName"), "storeId", num(r.arg(0))));
            return ok(l);
        });

        // 发布/编辑商品
        s.route("goods/selectSkuByBarCode", r -> {
            Map<String, Object> sku = s.first("skus", m -> eq(((Map<?, ?>) m.get("goodsSku")).get("barCode"), r.s("barCode")) && !r.s("barCode").isEmpty());
            if (sku == null) return ok(null);
            Map<String, Object> g = s.byId("goods", "goodsId", sku.get("goodsId"));
            return ok(map("categorySon", son(num(g.get("categorySonId"))), "goodsSku", sku.get("goodsSku"),
                    "generalAttr", s.byId("generalAttrs", "generralAttrId", g.get("generralAttrId"))));
        });
        s.route("goods/save", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.s("goods.storeId"));
            long uid = r.myId();
            if (st == null || !(eq(st.get("userId"), uid) || eq(st.get("managerId"), uid))) return fail("店铺不存在");
            Map<String, Object> gd = r.sub("goods");
            if (String.valueOf(gd.get("goodsName")).trim().isEmpty() || gd.get("mainImage") == null) return fail("请填写商品名称和主图");
            List<Map<String, Object>> skus = r.indexed("selectGoodsSkus");
            if (skus.isEmpty()) return fail("请添加商品型号");
            Map<String, Object> attr = s.byId("generalAttrs", "generralAttrId", r.s("generalAttr.generralAttrId"));
            if (attr == null) {
                attr = s.insert("generalAttrs", "generralAttrId", map("categorySonId", num(gd.get("categorySonId")),
                        "brand", r.s("generalAttr.brand"), "unit", r.s("generalAttr.unit"), "producingArea", r.s("generalAttr.producingArea"), "isAudit", true));
                for (Map<String, Object> sv : r.indexed("specialValues"))
                    s.insert("specialValues", "specialValueId", map("attrSpecialId", num(sv.get("attrSpecialId")),
                            "generralAttrId", attr.get("generralAttrId"), "attrValue", sv.get("attrValue")));
            }
            Map<String, Object> g = s.insert("goods", "goodsId", map("storeId", st.get("storeId"), "categorySonId", num(gd.get("categorySonId")),
                    "goodsName", gd.get("goodsName"), "mainImage", gd.get("mainImage"), "isputaway", true,
                    "goodsText", gd.containsKey("goodsText") ? gd.get("goodsText") : "", "businessGrade", 5.0, "isDeleted", false,
                    "controlIntegral", 0, "isBarCode", "true".equals(r.s("isBarCode")), "generralAttrId", attr.get("generralAttrId"),
                    "createTime", now(), "modifiedTime", now()));
            for (Map<String, Object> k : skus) saveSku(s, g, k, null);
            int order = 0;
            for (Map<String, Object> im : r.indexed("detailImages"))
                s.insert("detailImages", "detailImageId", map("goodsId", g.get("goodsId"), "imageSrc", im.get("imageSrc"), "orderNum", order++));
            return ok(g.get("goodsId"));
        });
        s.route("goods/edit", r -> {
            Map<String, Object> g = ownGoods(s, r, r.s("goods.goodsId"));
            if (g == null) return fail("商品不存在");
            Map<String, Object> gd = r.sub("goods");
            gd.remove("goodsId");
            g.putAll(gd);
            g.put("modifiedTime", now());
            for (Map<String, Object> k : r.indexed("selectGoodsSkus")) {
                Map<String, Object> old = s.byId("skus", "selectSkuId", k.get("selectSkuId"));
                String flag = String.valueOf(k.get("flag"));
                if ("2".equals(flag)) {
                    if (old != null && eq(old.get("goodsId"), g.get("goodsId"))) s.table("skus").remove(old);
                } else saveSku(s, g, k, "1".equals(flag) && old != null && eq(old.get("goodsId"), g.get("goodsId")) ? old : null);
            }
            int order = 0;
            for (Map<String, Object> im : r.indexed("detailImages")) {
                Map<String, Object> old = s.byId("detailImages", "detailImageId", im.get("detailImageId"));
                String flag = String.valueOf(im.get("flag"));
                if ("2".equals(flag)) {
                    if (old != null) s.table("detailImages").remove(old);
                } else if (old != null && eq(old.get("goodsId"), g.get("goodsId"))) {
                    old.put("orderNum", order++);
                } else if ("0".equals(flag)) {
                    s.insert("detailImages", "detailImageId", map("goodsId", g.get("goodsId"), "imageSrc", im.get("imageSrc"), "orderNum", order++));
                }
            }
            return ok(g.get("goodsId"));
        });
        s.route("goods/getGoods", r -> {
            Map<String, Object> g = s.byId("goods", "goodsId", r.s("goodsId"));
            if (g == null) return fail("商品不存在");
            Map<String, Object> attr = s.byId("generalAttrs", "generralAttrId", g.get("generralAttrId"));
            List<Map<String, Object>> svs = new ArrayList<>();
            for (Map<String, Object> sv : s.where("specialValues", m -> eq(m.get("generralAttrId"), g.get("generralAttrId")))) {
                Map<String, Object> o = copy(sv);
                o.put("specialAttr", map("attrSpecialId", sv.get("attrSpecialId"), "id", sv.get("attrSpecialId"), "attrField", attrField(num(sv.get("attrSpecialId")))));
                svs.add(o);
            }
            List<Map<String, Object>> skus = skus(s, g);
            Set<String> colors = new LinkedHashSet<>(), sizes = new LinkedHashSet<>(), types = new LinkedHashSet<>();
            for (Map<String, Object> k : skus) {
                Map<?, ?> gs = (Map<?, ?>) k.get("goodsSku");
                if (gs.get("color") != null) colors.add(String.valueOf(gs.get("color")));
                if (gs.get("size") != null) sizes.add(String.valueOf(gs.get("size")));
                if (gs.get("type") != null) types.add(String.valueOf(gs.get("type")));
            }
            List<Map<String, Object>> c = new ArrayList<>(), z = new ArrayList<>(), t = new ArrayList<>();
            colors.forEach(x -> c.add(map("color", x)));
            sizes.forEach(x -> z.add(map("size", x)));
            types.forEach(x -> t.add(map("type", x)));
            return ok(map("goods", copy(g, "generralAttrId", "createTime"), "generalAttr", attr, "isBarCode", g.get("isBarCode"),
                    "categorySon", son(num(g.get("categorySonId"))), "specialValues", svs, "selectGoodsSkus", skus,
                    "detailImages", images(s, g), "colors", c, "sizes", z, "types", t));
        });

        // 商品管理
        s.route("goods/list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : s.where("goods", m -> eq(m.get("storeId"), r.s("storeId")) && !Boolean.TRUE.equals(m.get("isDeleted"))
                    && (!r.has("isputaway") || m.get("isputaway").equals("1".equals(r.s("isputaway")) || "true".equals(r.s("isputaway"))))
                    && (!r.has("key") || String.valueOf(m.get("goodsName")).contains(r.s("key")))))
                l.add(pick(view(s, g, r), MANAGE));
            return okPage(l, r);
        });
        s.route("goods/isputaway", r -> {
            Map<String, Object> g = ownGoods(s, r, r.s("goodsId"));
            if (g == null) return fail("商品不存在");
            // the screens send the state the goods is in: "true" takes it down, "false" puts it up
            g.put("isputaway", !("true".equals(r.s("isputaway")) || "1".equals(r.s("isputaway"))));
            return ok();
        });
        s.route("goods/isDelete", r -> {
            Map<String, Object> g = ownGoods(s, r, r.s("goodsId"));
            if (g == null) return fail("商品不存在");
            g.put("isDeleted", true);
            g.put("isputaway", false);
            return ok();
        });
        s.route("goods/selectGoods", r -> {
            String name = decode(r.s("goodsName"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : onSale(s, m -> eq(m.get("storeId"), r.s("storeId")) && String.valueOf(m.get("goodsName")).contains(name)))
                l.add(pick(view(s, g, r), "goodsId", "price", "businessGrade", "mainImage", "inventoryCount", "goodsName"));
            return okPage(l, r);
        });

        // 买家看商品
        s.route("goods/goodsDetails", r -> {
            Map<String, Object> g = s.byId("goods", "goodsId", r.s("goodsId"));
            if (g == null || Boolean.TRUE.equals(g.get("isDeleted"))) return fail("商品不存在或已下架");
            Map<String, Object> v = view(s, g, r);
            Map<String, Object> st = StoreRoutes.detail(s, s.byId("stores", "storeId", g.get("storeId")), r);
            Map<String, Object> attr = s.byId("generalAttrs", "generralAttrId", g.get("generralAttrId"));
            List<Map<String, Object>> svs = new ArrayList<>();
            for (Map<String, Object> sv : s.where("specialValues", m -> eq(m.get("generralAttrId"), g.get("generralAttrId"))))
                svs.add(map("attrField", attrField(num(sv.get("attrSpecialId"))), "attrValue", sv.get("attrValue")));
            List<String> imgs = new ArrayList<>();
            for (Map<String, Object> im : images(s, g)) imgs.add(String.valueOf(im.get("imageSrc")));
            List<Map<String, Object>> grades = grades(s, g.get("goodsId"));
            Map<String, Object> d = pick(v, "goodsId", "goodsName", "mainImage", "price", "businessGrade", "likeCount", "goodsText", "isLike");
            d.putAll(map("detailImages", imgs, "promise", promise(st), "generalAttr", attr == null ? map() : pick(attr, "brand", "unit", "producingArea"),
                    "specialValues", svs, "gradeHistories", grades.subList(0, Math.min(3, grades.size())), "commentCount", grades.size()));
            d.putAll(pick(st, "storeId", "storeName", "brandLevel", "businessAddress", "mobile", "openTime", "closeTime", "lat", "lng",
                    "criticalPoint", "isAttention", "isdeliver"));
            return ok(d);
        });
        s.route("goods/gradeHistory", r -> okPage(grades(s, r.s("goodsId")), r));
        s.route("goods/search", r -> {
            String key = decode(r.s("key"));
            List<Map<String, Object>> found = onSale(s, m -> (key.isEmpty() || String.valueOf(m.get("goodsName")).contains(key))
                    && (!r.has("categorySonId") || eq(m.get("categorySonId"), r.s("categorySonId")))
                    && (!r.has("categoryParentId") || eq(son(num(m.get("categorySonId"))).get("categoryParentId"), r.s("categoryParentId")))
                    && (!r.has("barCode") || !s.where("skus", k -> eq(k.get("goodsId"), m.get("goodsId"))
                    && eq(((Map<?, ?>) k.get("goodsSku")).get("barCode"), r.s("barCode"))).isEmpty()));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : found) l.add(view(s, g, r));
            sort(l, r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : page(l, r)) out.add(pick(g, WORTH_BUY));
            Map<String, Object> res = ok(out);
            res.put("dataCount", l.size());
            res.put("generalName", found.isEmpty() ? "" : found.get(0).get("goodsName"));
            return res;
        });
        s.route("goods/goodsView", r -> {
            String key = decode(r.s("key"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : onSale(s, m -> eq(m.get("storeId"), r.s("storeId")) && String.valueOf(m.get("goodsName")).contains(key)
                    && (!r.has("categorySonId") || eq(m.get("categorySonId"), r.s("categorySonId")))))
                l.add(pick(view(s, g, r), STORE_SHOW));
            return okPage(l, r);
        });
        s.route("goods/selectGoodsByStore", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : onSale(s, m -> eq(m.get("storeId"), r.s("storeId")))) l.add(pick(view(s, g, r), NEW_GOODS));
            l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("goodsId"))).reversed());
            return okPage(l, r);
        });
        // 关注店铺的新品
        s.route("goods/newProduct", r -> {
            long uid = r.myId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : s.where("attentions", m -> eq(m.get("userId"), uid))) {
                Map<String, Object> st = s.byId("stores", "storeId", a.get("storeId"));
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> g : onSale(s, m -> eq(m.get("storeId"), a.get("storeId")))) goods.add(pick(view(s, g, r), NEW_GOODS));
                if (st == null || goods.isEmpty()) continue;
                goods.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("goodsId"))).reversed());
                Map<String, Object> row = pick(st, "storeId", "storeName", "lng", "lat", "storeLogo");
                row.put("goods", goods.subList(0, Math.min(4, goods.size())));
                l.add(row);
            }
            return okPage(l, r);
        });

        // 喜欢
        s.route("goods/likeGoods", r -> {
            long uid = r.myId();
            if ("GET".equals(r.method)) {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> lk : s.where("likes", m -> eq(m.get("userId"), uid))) {
                    Map<String, Object> g = s.byId("goods", "goodsId", lk.get("goodsId"));
                    if (g == null || !eq(g.get("storeId"), r.s("storeId")) || Boolean.TRUE.equals(g.get("isDeleted"))) continue;
                    l.add(loveGoods(s, g, lk, r));
                }
                return okPage(l, r);
            }
            Map<String, Object> g = s.byId("goods", "goodsId", r.s("goodsId"));
            if (g == null) return fail("商品不存在");
            if (like(s, uid, g.get("goodsId")) != null) return map("success", false, "code", 2, "message", "已经喜欢过该商品");
            s.insert("likes", "id", map("userId", uid, "goodsId", g.get("goodsId"), "createTime", now()));
            return ok();
        });
        s.route("goods/likeGoods", likeGoods(s));
        s.route("goods/cancelLike", r -> {
            Map<String, Object> lk = like(s, r.myId(), r.s("goodsId"));
            if (lk == null) return map("success", false, "code", 2, "message", "没有喜欢该商品");
            s.table("likes").remove(lk);
            return ok();
        });
    }

    /** goods/likeGoods: POST likes a goods; GET lists the liked goods of a store; with a user id argument, the liked goods by store. */
    static Handler likeGoods(ReplacementServer s) {
        Handler one = s.routeOf("goods/likeGoods");
        return r -> {
            if (r.args.isEmpty()) return one.handle(r);
            long uid = r.myId();
            Map<Object, Map<String, Object>> byStore = new java.util.LinkedHashMap<>();
            for (Map<String, Object> lk : s.where("likes", m -> eq(m.get("userId"), uid))) {
                Map<String, Object> g = s.byId("goods", "goodsId", lk.get("goodsId"));
                if (g == null || Boolean.TRUE.equals(g.get("isDeleted"))) continue;
                Map<String, Object> st = s.byId("stores", "storeId", g.get("storeId"));
                Map<String, Object> row = byStore.computeIfAbsent(g.get("storeId"), k -> {
                    Map<String, Object> m = pick(st, "criticalPoint", "storeId", "storeName", "storeLogo", "lng", "lat", "isdeliver");
                    m.put("userId", uid);
                    m.put("criticalPoint", dbl(st.get("criticalPoint")));
                    m.put("isdeliver", Boolean.TRUE.equals(st.get("isdeliver")));
                    m.put("goods", new ArrayList<Map<String, Object>>());
                    return m;
                });
                @SuppressWarnings("unchecked") List<Map<String, Object>> gl = (List<Map<String, Object>>) row.get("goods");
                gl.add(loveGoods(s, g, lk, r));
            }
            List<Map<String, Object>> l = new ArrayList<>(byStore.values());
            for (Map<String, Object> row : l) {
                @SuppressWarnings("unchecked") List<Map<String, Object>> gl = (List<Map<String, Object>>) row.get("goods");
                row.put("dataCount", gl.size());
                row.put("goods", new ArrayList<>(gl.subList(0, Math.min(10, gl.size()))));
            }
            return okPage(l, r);
        };
    }

    static Map<String, Object> loveGoods(ReplacementServer s, Map<String, Object> g, Map<String, Object> lk, ReplacementServer.Req r) {
        Map<String, Object> v = view(s, g, r);
        v.put("checked", false);
        v.put("state", Boolean.TRUE.equals(g.get("isputaway")) ? 0 : 1);
        v.put("createTime", lk.get("createTime"));
        v.put("storeName", s.byId("stores", "storeId", g.get("storeId")).get("storeName"));
        return pick(v, LOVE_GOODS);
    }

    static Map<String, Object> like(ReplacementServer s, long uid, Object goodsId) {
        return s.first("likes", m -> eq(m.get("userId"), uid) && eq(m.get("goodsId"), goodsId));
    }

    static Map<String, Object> okPage(List<Map<String, Object>> all, ReplacementServer.Req r) {
        Map<String, Object> res = ok(page(all, r));
        res.put("dataCount", all.size());
        return res;
    }

    static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    /** Orders a search by filed (juli, price, isdeliver, sellCount, stroreIntegral) and sort (asc/desc). */
    static void sort(List<Map<String, Object>> l, ReplacementServer.Req r) {
        String f = r.s("filed");
        if (f.isEmpty()) return;
        double lat = r.d("lat", 0), lng = r.d("lng", 0);
        Comparator<Map<String, Object>> c;
        switch (f) {
            case "juli":
                c = Comparator.comparingDouble(m -> Math.hypot(dbl(m.get("lat")) - lat, dbl(m.get("lng")) - lng));
                break;
            case "isdeliver":
                c = Comparator.comparing(m -> Boolean.TRUE.equals(m.get("isdeliver")) ? 0 : 1);
                break;
            case "stroreIntegral":
                c = Comparator.comparingDouble(m -> dbl(m.get("storeGrade")));
                break;
            default:
                c = Comparator.comparingDouble(m -> dbl(m.get(f)));
        }
        l.sort("desc".equalsIgnoreCase(r.s("sort")) ? c.reversed() : c);
    }

    static List<Map<String, Object>> onSale(ReplacementServer s, java.util.function.Predicate<Map<String, Object>> p) {
        return s.where("goods", m -> Boolean.TRUE.equals(m.get("isputaway")) && !Boolean.TRUE.equals(m.get("isDeleted")) && p.test(m));
    }

    static Map<String, Object> ownGoods(ReplacementServer s, ReplacementServer.Req r, String goodsId) {
        Map<String, Object> g = s.byId("goods", "goodsId", goodsId);
        if (g == null) return null;
        Map<String, Object> st = s.byId("stores", "storeId", g.get("storeId"));
        long uid = r.myId();
        return st != null && (eq(st.get("userId"), uid) || eq(st.get("managerId"), uid)) ? g : null;
    }

    static void saveSku(ReplacementServer s, Map<String, Object> g, Map<String, Object> k, Map<String, Object> old) {
        Map<String, Object> sku = old != null ? old : map("goodsId", g.get("goodsId"), "groupCount", 0, "lessCount", 0, "sellCount", 0,
                "returnCount", 0, "createdTime", now());
        sku.put("price", dbl(k.get("price")));
        sku.put("inventoryCount", num(k.get("inventoryCount")));
        String bar = (String) k.get("goodsSku.barCode");
        sku.put("goodsSku", map("type", k.get("goodsSku.type"), "goodsSkuId", 0, "generralAttrId", g.get("generralAttrId"),
                "barCode", bar, "color", k.get("goodsSku.color"), "size", k.get("goodsSku.size"), "averagePrice", 0, "isBarcode", bar != null));
        if (old == null) {
            s.insert("skus", "selectSkuId", sku);
            ((Map<String, Object>) sku.get("goodsSku")).put("goodsSkuId", sku.get("selectSkuId"));
            sku.put("goodsSkuId", sku.get("selectSkuId"));
        } else {
            ((Map<String, Object>) sku.get("goodsSku")).put("goodsSkuId", sku.get("selectSkuId"));
        }
    }

    static List<Map<String, Object>> skus(ReplacementServer s, Map<String, Object> g) {
        return s.where("skus", m -> eq(m.get("goodsId"), g.get("goodsId")));
    }

    static List<Map<String, Object>> images(ReplacementServer s, Map<String, Object> g) {
        List<Map<String, Object>> l = s.where("detailImages", m -> eq(m.get("goodsId"), g.get("goodsId")));
        l.sort(Comparator.comparing(m -> num(m.get("orderNum"))));
        return l;
    }

    /** The goods with its derived values: lowest price, stock, sales, likes, grade, store position. */
    static Map<String, Object> view(ReplacementServer s, Map<String, Object> g, ReplacementServer.Req r) {
        Map<String, Object> v = copy(g);
        double price = Double.MAX_VALUE;
        long stock = 0, sold = 0;
        for (Map<String, Object> k : skus(s, g)) {
            price = Math.min(price, dbl(k.get("price")));
            stock += num(k.get("inventoryCount"));
            sold += num(k.get("sellCount"));
        }
        v.put("price", price == Double.MAX_VALUE ? 0 : price);
        v.put("count", stock);
        v.put("inventoryCount", stock);
        v.put("sellCount", sold);
        v.put("likeCount", s.where("likes", m -> eq(m.get("goodsId"), g.get("goodsId"))).size());
        v.put("isLike", r.user != null && like(s, num(r.user.get("userId")), g.get("goodsId")) != null);
        List<Map<String, Object>> gr = s.where("grades", m -> eq(m.get("goodsId"), g.get("goodsId")));
        v.put("businessGrade", gr.isEmpty() ? 5 : (int) Math.round(gr.stream().mapToDouble(m -> dbl(m.get("grade"))).average().orElse(5)));
        Map<String, Object> st = s.byId("stores", "storeId", g.get("storeId"));
        if (st != null) {
            v.put("storeName", st.get("storeName"));
            v.put("lat", dbl(st.get("lat")));
            v.put("lng", dbl(st.get("lng")));
            v.put("isdeliver", st.get("isdeliver"));
            v.put("storeGrade", st.get("storeGrade"));
        }
        return v;
    }

    static List<Map<String, Object>> grades(ReplacementServer s, Object goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> gr : s.where("grades", m -> eq(m.get("goodsId"), goodsId))) {
            Map<String, Object> u = s.byId("users", "userId", gr.get("userId"));
            out.add(map("userName", u.get("userName"), "headThumb", u.get("headThumb"), "textGrade", gr.get("textGrade"),
                    "userRank", u.get("userRank"), "userId", u.get("userId"), "gradeTime", gr.get("gradeTime")));
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("gradeTime"))).reversed());
        return out;
    }

    static String promise(Map<String, Object> st) {
        if (!Boolean.TRUE.equals(st.get("isdeliver"))) return "本店暂不提供送货上门";
        return "配送范围" + st.get("criticalPoint") + "公里内,承诺" + st.get("promiseTime") + "送达;满" + st.get("buyFull") + "元免服务费,否则收取服务费" + st.get("serviceCharge") + "元";
    }

    static List<Map<String, Object>> categories() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int p = 0; p < CATEGORIES.length; p++) {
            List<Map<String, Object>> sons = new ArrayList<>();
            for (int c = 2; c < CATEGORIES[p].length; c++) sons.add(son((p + 1) * 100 + c - 1));
            l.add(map("categoryParentId", p + 1, "cateParentName", CATEGORIES[p][0], "englishName", CATEGORIES[p][1], "iconSrc", "",
                    "categorySons", sons));
        }
        return l;
    }

    /** Child category ids are parent*100 + n. */
    static Map<String, Object> son(long id) {
        int p = (int) (id / 100), c = (int) (id % 100);
        if (p < 1 || p > CATEGORIES.length || c < 1 || c + 1 >= CATEGORIES[p - 1].length)
            return map("id", id, "categoryParentId", 0, "cateSonName", "", "iconSrc", "", "categoryParent", map("categoryParentId", 0, "cateParentName", ""));
        return map("id", id, "categoryParentId", p, "cateSonName", CATEGORIES[p - 1][c + 1], "iconSrc", "",
                "categoryParent", map("categoryParentId", p, "cateParentName", CATEGORIES[p - 1][0]));
    }

    static String attrField(long attrSpecialId) {
        int i = (int) (attrSpecialId % 10) - 1;
        return i >= 0 && i < SPECIAL_ATTRS.length ? SPECIAL_ATTRS[i] : "";
    }
}
