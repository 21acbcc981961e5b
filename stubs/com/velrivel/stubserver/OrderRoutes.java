/*
 * Builds order forms and places orders after checking each line against the store's goods and
 * stock, and against an optional unused ticket. A placed order lowers stock, marks the ticket
 * used, and writes order and orderGoods rows. For example, a total of 50 at a store with buyFull
 * 60 and serviceCharge 5, with a 代金券 of 10, gives a sum of 50 - 10 + 5 = 45. Only orders in 导航中 or
 * 等待送货 can be cancelled or completed. Cancelling returns the stock and the ticket, and completing
 * adds to sellCount. Both send a message to the store and the buyer.
 */
package com.velrivel.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velrivel.stubserver.GoodsRoutes.decode;
import static com.velrivel.stubserver.GoodsRoutes.okPage;
import static com.velrivel.stubserver.ReplacementServer.*;
import static com.velrivel.stubserver.StoreRoutes.pick;

/**
 * Stands in for the order side of the app's REST server: the order forms of a buy in the store
 * (goods/gpsBuy) or by home delivery (goods/homeDelivery), placing, paying, cancelling and listing
 * orders for buyers and stores, ratings both ways, complaints and the store's figures. The payment
 * service is not here: paySucceed answers from the order's own paid mark, set only by
 * ReplacementServer.payNotify (where the provider would notify), so an order with something to pay stays
 * unpaid; an order of sum 0 completes through payAccomplish.
 */
class OrderRoutes {
    static final String NAVI = "导航中", HOME = "等待送货", DONE = "交易完成", CANCELLED = "取消订单";

    static void install(ReplacementServer s) {
        s.route("goods/gpsBuy", r -> orderForm(s, r, r.arg(0), r.arg(1), null));
        s.route("goods/homeDelivery", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.arg(0));
            if (st != null && !Boolean.TRUE.equals(st.get("isdeliver"))) return fail("该店铺不提供送货上门");
            return orderForm(s, r, r.arg(0), r.arg(1), r.has("userId") ? r.s("userId") : r.arg(2));
        });
        s.route("orders", r -> {
            long uid = r.myId();
            Map<String, Object> st = s.byId("stores", "storeId", r.s("order.storeId"));
            if (st == null) return fail("店铺不存在");
            boolean home = "2".equals(r.s("order.buyType"));
            Map<String, Object> addr = null;
            if (home) {
                if (!Boolean.TRUE.equals(st.get("isdeliver"))) return fail("该店铺不提供送货上门");
                addr = s.byId("addresses", "id", r.s("order.addressId"));
                if (addr == null || !eq(addr.get("userId"), uid)) return fail("请选择收货地址");
            }
            List<Map<String, Object>> lines = r.indexed("orderGoods");
            if (lines.isEmpty()) return fail("请先选择商品型号,数量");
            double total = 0;
            List<Object[]> picked = new ArrayList<>();
            for (Map<String, Object> l : lines) {
                Map<String, Object> sku = s.byId("skus", "selectSkuId", l.get("selectSkuId"));
                Map<String, Object> g = sku == null ? null : s.byId("goods", "goodsId", sku.get("goodsId"));
                long count = num(l.get("count"));
                if (g == null || !eq(g.get("storeId"), st.get("storeId")) || !Boolean.TRUE.equals(g.get("isputaway")) || Boolean.TRUE.equals(g.get("isDeleted")))
                    return fail("商品已下架");
                if (count <= 0 || count > num(sku.get("inventoryCount"))) return fail(g.get("goodsName") + "库存不足");
                total += dbl(sku.get("price")) * count;
                picked.add(new Object[]{sku, g, count});
            }
            // Below buyFull the store's service charge is added to either kind of buy, as MComfirmAnOrder.refreshMoney does
            double charge = total < dbl(st.get("buyFull")) ? dbl(st.get("serviceCharge")) : 0;
            Map<String, Object> ticket = null;
            if (r.has("ticketId")) {
                ticket = s.first("myTickets", m -> eq(m.get("userId"), uid) && eq(m.get("ticketId"), r.s("ticketId")) && !Boolean.TRUE.equals(m.get("used")));
                if (ticket == null) return fail("优惠券不可用");
            }
            Map<String, Object> act = ticket == null ? null : s.byId("activities", "id", ticket.get("ticketId"));
            double off = act == null ? 0 : PromoRoutes.reduction(act, total);
            double sum = Math.max(0, Math.round((total - off + charge) * 100) / 100.0);
            for (Object[] p : picked) {
                Map<String, Object> sku = (Map<String, Object>) p[0];
                sku.put("inventoryCount", num(sku.get("inventoryCount")) - (long) p[2]);
            }
            if (ticket != null) ticket.put("used", true);
            Map<String, Object> o = s.insert("orders", "orderId", map("userId", uid, "storeId", st.get("storeId"), "orderState", home ? HOME : NAVI,
                    "buyType", home ? "送货上门" : "导航购物", "addressId", addr == null ? 0 : addr.get("id"), "total", Math.round(total * 100) / 100.0, "serviceCharge", charge,
                    "sum", sum, "favorableText", act == null ? "" : act.get("coupon"), "ticketId", act == null ? 0 : act.get("id"),
                    "orderTime", now(), "paid", false, "userGraded", false, "businessIsgrade", false, "userGrade", 0,
                    "receiveName", addr == null ? "" : addr.get("receiveName"), "mobilphone", addr == null ? "" : addr.get("mobilphone"),
                    "receiveAddress", addr == null ? "" : addr.get("connectAddress")));
            o.put("orderNum", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%06d", num(o.get("orderId"))));
            for (Object[] p : picked) {
                Map<String, Object> sku = (Map<String, Object>) p[0], g = (Map<String, Object>) p[1];
                Map<?, ?> gs = (Map<?, ?>) sku.get("goodsSku");
                s.insert("orderGoods", "id", map("orderId", o.get("orderId"), "goodsId", g.get("goodsId"), "selectSkuId", sku.get("selectSkuId"),
                        "goodsName", g.get("goodsName"), "mainImage", g.get("mainImage"), "color", gs.get("color"), "size", gs.get("size"),
                        "type", gs.get("type"), "price", dbl(sku.get("price")), "count", p[2], "goodsState", "未评价", "isDeleted", false,
                        "favorable", 0, "discount", 0));
            }
            Map<String, Object> msg = StoreRoutes.message(s, "store", st.get("storeId"), 1, "订单消息", "新订单",
                    "您有新的" + o.get("buyType") + "订单:" + o.get("orderNum"), st);
            msg.put("orderId", o.get("orderId"));
            return ok(map("orderId", o.get("orderId"), "orderNum", o.get("orderNum")));
        });
        s.route("orders/getOrderState", r -> {
            Map<String, Object> o = visible(s, r, r.s("orderId"));
            return o == null ? fail("订单不存在") : ok(map("orderId", o.get("orderId"), "orderState", o.get("orderState")));
        });
        s.route("orders/cancelOrder", r -> {
            Map<String, Object> o = visible(s, r, r.s("orderId"));
            if (o == null) return fail("订单不存在");
            if (!NAVI.equals(o.get("orderState")) && !HOME.equals(o.get("orderState"))) return fail("订单" + o.get("orderState") + ",不能取消");
            o.put("orderState", CANCELLED);
            for (Map<String, Object> og : lines(s, o)) {
                Map<String, Object> sku = s.byId("skus", "selectSkuId", og.get("selectSkuId"));
                if (sku != null) sku.put("inventoryCount", num(sku.get("inventoryCount")) + num(og.get("count")));
            }
            Map<String, Object> t = s.first("myTickets", m -> eq(m.get("userId"), o.get("userId")) && eq(m.get("ticketId"), o.get("ticketId")) && Boolean.TRUE.equals(m.get("used")));
            if (t != null) t.put("used", false);
            notifyBoth(s, o, "订单" + o.get("orderNum") + "已取消");
            return ok();
        });
        // 支付结果: 支付服务不在这里, 只有订单自己的已付标记
        s.route("orders/paySucceed", r -> {
            Map<String, Object> o = byNum(s, r);
            return o == null ? fail("订单不存在") : ok(map("status", Boolean.TRUE.equals(o.get("paid")) ? 1 : 0));
        });
        s.route("orders/payAccomplish", r -> {
            Map<String, Object> o = byNum(s, r);
            if (o == null) return fail("订单不存在");
            if (!NAVI.equals(o.get("orderState")) && !HOME.equals(o.get("orderState"))) return fail("订单" + o.get("orderState"));
            if (dbl(o.get("sum")) > 0 && !Boolean.TRUE.equals(o.get("paid"))) return fail("订单尚未支付");
            complete(s, o);
            return ok();
        });
        s.route("orders/orderDetails", r -> {
            Map<String, Object> o = s.byId("orders", "orderId", r.arg(0));
            return o == null || !eq(o.get("userId"), r.myId()) ? fail("订单不存在") : ok(bean(s, o));
        });
        s.route("orders/storeOrderDetails", r -> {
            Map<String, Object> o = s.byId("orders", "orderId", r.arg(0));
            return o == null || !managedBy(s, o, r.myId()) ? fail("订单不存在") : ok(bean(s, o));
        });
        s.route("orders/orderManage", r -> {
            String cond = decode(r.s("condition"));
            List<Map<String, Object>> l = orders(s, m -> eq(m.get("storeId"), r.s("storeId")) && (cond.isEmpty() || cond.equals(m.get("orderState")))
                    && (!r.has("orderNum") || String.valueOf(m.get("orderNum")).contains(r.s("orderNum"))));
            if (!l.isEmpty() && !managedBy(s, l.get(0), r.myId())) return fail("没有权限");
            return okPage(beans(s, l), r);
        });
        s.route("orders/orderHistory", r -> {
            long uid = r.myId();
            String cond = decode(r.s("condition"));
            return okPage(beans(s, orders(s, m -> eq(m.get("userId"), uid) && (cond.isEmpty() || cond.equals(nav(m))))), r);
        });
        s.route("orders/selectOrder", r -> {
            long uid = r.myId();
            return okPage(beans(s, orders(s, m -> eq(m.get("userId"), uid) && DONE.equals(m.get("orderState")))), r);
        });
        // 买家评价商品
        s.route("orders/gradeHistory", r -> {
            Map<String, Object> o = s.byId("orders", "orderId", r.s("orderId"));
            if (o == null || !eq(o.get("userId"), r.myId())) return fail("订单不存在");
            if (!DONE.equals(o.get("orderState")) || Boolean.TRUE.equals(o.get("userGraded"))) return fail("该订单不能评价");
            for (Map<String, Object> g : r.indexed("gradeHistory"))
                s.insert("grades", "id", map("goodsId", num(g.get("goodsId")), "userId", o.get("userId"), "orderId", o.get("orderId"),
                        "grade", dbl(g.get("businessGrade")), "textGrade", g.containsKey("textGrade") ? g.get("textGrade") : "", "gradeTime", now()));
            for (Map<String, Object> og : lines(s, o)) og.put("goodsState", "已评价");
            o.put("userGraded", true);
            return ok();
        });
        // 店铺评价买家
        s.route("orders/businessComment", r -> {
            boolean graded = "1".equals(r.s("isComment"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(s, m -> eq(m.get("storeId"), r.s("storeId")) && DONE.equals(m.get("orderState"))
                    && Boolean.TRUE.equals(m.get("businessIsgrade")) == graded)) {
                Map<String, Object> b = bean(s, o);
                Map<String, Object> oe = pick((Map<String, Object>) b.get("order"), "storeName", "userRank", "userName", "orderNum", "orderTime", "storeId", "orderId");
                oe.put("businessIsgrade", o.get("businessIsgrade"));
                oe.put("userGrade", o.get("userGrade"));
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> og : lines(s, o))
                    goods.add(pick(og, "price", "count", "color", "type", "mainImage", "goodsName", "favorable", "discount", "size"));
                out.add(map("order", oe, "orderGoods", goods));
            }
            return okPage(out, r);
        });
        s.route("orders/faceUserComment", r -> {
            Map<String, Object> o = s.byId("orders", "orderId", r.s("orderId"));
            if (o == null || !managedBy(s, o, r.myId())) return fail("订单不存在");
            if (!DONE.equals(o.get("orderState")) || Boolean.TRUE.equals(o.get("businessIsgrade"))) return fail("该订单不能评价");
            o.put("userGrade", r.l("userGrade", 0));
            o.put("businessIsgrade", true);
            return ok();
        });
        s.route("complaints", r -> {
            long uid = r.myId();
            Map<String, Object> o = s.first("orders", m -> eq(m.get("orderNum"), r.s("orderNum")) && eq(m.get("userId"), uid));
            if (o == null) return fail("订单不存在");
            if (r.s("complaintReason").isEmpty()) return fail("请选择投诉原因");
            Map<String, Object> c = put(map("userId", uid, "orderId", o.get("orderId"), "storeId", o.get("storeId"), "createdTime", now()), r,
                    "orderNum", "describe", "complaintReason", "evidenceImageOne", "evidenceImageTwo", "evidenceImageTh", "evidenceImageFour");
            return ok(s.insert("complaints", "id", c));
        });
    }

    /** The order form of goods (comma separated ids) of a store: models, store service and, for delivery, the default address. */
    static Object orderForm(ReplacementServer s, ReplacementServer.Req r, String storeId, String goodsIds, String userId) {
        Map<String, Object> st = s.byId("stores", "storeId", storeId);
        if (st == null) return fail("店铺不存在");
        List<Map<String, Object>> forms = new ArrayList<>();
        for (String id : goodsIds.split(",")) {
            Map<String, Object> g = s.byId("goods", "goodsId", id.trim());
            if (g == null || !eq(g.get("storeId"), storeId) || !Boolean.TRUE.equals(g.get("isputaway")) || Boolean.TRUE.equals(g.get("isDeleted")))
                continue;
            Set<String> colors = new LinkedHashSet<>(), sizes = new LinkedHashSet<>(), types = new LinkedHashSet<>();
            List<Map<String, Object>> skus = new ArrayList<>();
            double low = Double.MAX_VALUE;
            for (Map<String, Object> k : GoodsRoutes.skus(s, g)) {
                Map<?, ?> gs = (Map<?, ?>) k.get("goodsSku");
                if (gs.get("color") != null) colors.add(String.valueOf(gs.get("color")));
                if (gs.get("size") != null) sizes.add(String.valueOf(gs.get("size")));
                if (gs.get("type") != null) types.add(String.valueOf(gs.get("type")));
                low = Math.min(low, dbl(k.get("price")));
                skus.add(map("selectSkuId", k.get("selectSkuId"), "skuId", "", "goodsName", g.get("goodsName"), "price", dbl(k.get("price")),
                        "color", gs.get("color"), "size", gs.get("size"), "type", gs.get("type") == null ? "" : gs.get("type"),
                        // MComfirmAnOrder reads type without a null check; a model sells from 1 piece, 1 at a time, as the seller sets no other
                        "groupCount", Math.max(1, num(k.get("groupCount"))), "lessCount", Math.max(1, num(k.get("lessCount"))), "inventoryCount", k.get("inventoryCount"), "goodsNum", 0));
            }
            List<Map<String, Object>> c = new ArrayList<>(), z = new ArrayList<>(), t = new ArrayList<>();
            colors.forEach(x -> c.add(map("color", x)));
            sizes.forEach(x -> z.add(map("size", x)));
            types.forEach(x -> t.add(map("type", x)));
            forms.add(map("goods", map("goodsName", g.get("goodsName"), "mainImage", g.get("mainImage"), "price", low == Double.MAX_VALUE ? 0 : low),
                    "skuColor", c, "skuSize", z, "skuType", t, "sku", skus));
        }
        if (forms.isEmpty()) return fail("商品已下架");
        Map<String, Object> data = map("orderForms", forms, "storeService", map("buyFull", dbl(st.get("buyFull")),
                "serviceCharge", dbl(st.get("serviceCharge")), "promise", GoodsRoutes.promise(st)));
        if (userId != null) {
            List<Map<String, Object>> addrs = MiscRoutes.addresses(s, num(userId));
            Map<String, Object> def = addrs.stream().filter(a -> Boolean.TRUE.equals(a.get("isDefault"))).findFirst().orElse(addrs.isEmpty() ? null : addrs.get(0));
            // MComfirmAnOrderOfHome reads the address without a null check: no address is one of id 0
            data.put("address", def == null ? map("id", 0) : def);
        }
        return ok(data);
    }

    static void complete(ReplacementServer s, Map<String, Object> o) {
        o.put("orderState", DONE);
        for (Map<String, Object> og : lines(s, o)) {
            Map<String, Object> sku = s.byId("skus", "selectSkuId", og.get("selectSkuId"));
            if (sku != null) sku.put("sellCount", num(sku.get("sellCount")) + num(og.get("count")));
        }
        notifyBoth(s, o, "订单" + o.get("orderNum") + "交易完成");
    }

    static void notifyBoth(ReplacementServer s, Map<String, Object> o, String text) {
        Map<String, Object> st = s.byId("stores", "storeId", o.get("storeId"));
        StoreRoutes.message(s, "store", o.get("storeId"), 1, "订单消息", "订单消息", text, st).put("orderId", o.get("orderId"));
        StoreRoutes.message(s, "user", o.get("userId"), 1, "订单消息", "订单消息", text, st).put("orderId", o.get("orderId"));
    }

    static Map<String, Object> byNum(ReplacementServer s, ReplacementServer.Req r) {
        long uid = r.myId();
        return s.first("orders", m -> eq(m.get("orderNum"), r.s("orderNum")) && eq(m.get("userId"), uid));
    }

    /** The order if the caller is its buyer or runs its store. */
    static Map<String, Object> visible(ReplacementServer s, ReplacementServer.Req r, String orderId) {
        Map<String, Object> o = s.byId("orders", "orderId", orderId);
        long uid = r.myId();
        return o != null && (eq(o.get("userId"), uid) || managedBy(s, o, uid)) ? o : null;
    }

    static boolean managedBy(ReplacementServer s, Map<String, Object> o, long uid) {
        Map<String, Object> st = s.byId("stores", "storeId", o.get("storeId"));
        return st != null && (eq(st.get("userId"), uid) || eq(st.get("managerId"), uid)
                || s.first("employees", m -> eq(m.get("storeId"), st.get("storeId")) && eq(m.get("userId"), uid) && eq(m.get("operate"), 1)) != null);
    }

    static List<Map<String, Object>> orders(ReplacementServer s, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = s.where("orders", p);
        l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("orderId"))).reversed());
        return l;
    }

    static List<Map<String, Object>> lines(ReplacementServer s, Map<String, Object> o) {
        return s.where("orderGoods", m -> eq(m.get("orderId"), o.get("orderId")));
    }

    /** History tab of an order: 未收货, 未评价, 已评价 or 已取消. */
    static String nav(Map<String, Object> o) {
        if (CANCELLED.equals(o.get("orderState"))) return "已取消";
        if (!DONE.equals(o.get("orderState"))) return "未收货";
        return Boolean.TRUE.equals(o.get("userGraded")) ? "已评价" : "未评价";
    }

    static List<Map<String, Object>> beans(ReplacementServer s, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : l) out.add(bean(s, o));
        return out;
    }

    /** An order as MUserOrderBean: {order, orderGoods}. */
    static Map<String, Object> bean(ReplacementServer s, Map<String, Object> o) {
        Map<String, Object> st = s.byId("stores", "storeId", o.get("storeId"));
        Map<String, Object> u = s.byId("users", "userId", o.get("userId"));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> og : lines(s, o))
            goods.add(pick(og, "id", "goodsId", "goodsName", "mainImage", "color", "size", "type", "price", "count", "goodsState", "isDeleted"));
        Map<String, Object> oe = pick(o, "orderId", "orderNum", "orderTime", "orderState", "buyType", "total", "serviceCharge", "sum",
                "favorableText", "storeId", "receiveName", "mobilphone", "receiveAddress");
        oe.putAll(map("nav", nav(o), "goodsSpecies", goods.size(), "allow", DONE.equals(o.get("orderState")) && !Boolean.TRUE.equals(o.get("userGraded")) ? 1 : 0,
                "storeName", st.get("storeName"), "storeLogo", st.get("storeLogo"), "storeRank", st.get("storeRank"),
                "userName", u.get("userName"), "userRank", u.get("userRank")));
        return map("order", oe, "orderGoods", goods);
    }

    /** stores/dataSearch: today's orders, visitors and sales, all-time sales, the most sold and the most liked goods. */
    static Map<String, Object> storeData(ReplacementServer s, Map<String, Object> st) {
        String today = now().substring(0, 10);
        List<Map<String, Object>> done = s.where("orders", m -> eq(m.get("storeId"), st.get("storeId")) && DONE.equals(m.get("orderState")));
        int visitors = s.where("visits", m -> eq(m.get("storeId"), st.get("storeId")) && today.equals(m.get("day"))).size();
        double all = 0, day = 0;
        int dayCount = 0;
        for (Map<String, Object> o : done) {
            all += dbl(o.get("sum"));
            if (String.valueOf(o.get("orderTime")).startsWith(today)) {
                day += dbl(o.get("sum"));
                dayCount++;
            }
        }
        Map<String, Object> best = null, liked = null;
        ReplacementServer.Req none = new ReplacementServer.Req();
        for (Map<String, Object> g : GoodsRoutes.onSale(s, m -> eq(m.get("storeId"), st.get("storeId")))) {
            Map<String, Object> v = GoodsRoutes.view(s, g, none);
            if (num(v.get("sellCount")) > 0 && (best == null || num(v.get("sellCount")) > num(best.get("sellCount")))) best = v;
            if (num(v.get("likeCount")) > 0 && (liked == null || num(v.get("likeCount")) > num(liked.get("likeCount")))) liked = v;
        }
        Map<String, Object> empty = map("goodsId", 0, "goodsName", "", "mainImage", "", "price", "0", "businessGrade", 0);
        Map<String, Object> hb = best == null ? copy(empty) : pick(best, "mainImage", "goodsId", "price", "businessGrade", "goodsName");
        hb.put("sellCount", best == null ? "0" : String.valueOf(best.get("sellCount")));
        Map<String, Object> lg = liked == null ? copy(empty) : pick(liked, "mainImage", "goodsId", "price", "businessGrade", "goodsName");
        lg.put("likeCount", liked == null ? "0" : String.valueOf(liked.get("likeCount")));
        return map("singular", String.valueOf(dayCount), "visitor", String.valueOf(visitors), "businessVolume", String.format("%.2f", day),
                "storeTotal", String.format("%.2f", all), "highestGoods", hb, "likeGoods", lg);
    }
}
