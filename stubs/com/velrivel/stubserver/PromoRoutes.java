/*
 * Stores each activity with its dates normalised by day to yyyy-MM-dd. current can then pick the
 * activities running today by plain text comparison, and used allows one activity per store per
 * calendar month by the prefix of createTime. An activity's id doubles as its ticketId, and a user
 * can claim it once into myTickets. reduction turns a ticket into money off an order: a 折扣券 of 8
 * takes 20 off a total of 100, while 礼品券 and 买送优惠券 take nothing.
 */
package com.velrivel.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.velrivel.stubserver.GoodsRoutes.decode;
import static com.velrivel.stubserver.GoodsRoutes.okPage;
import static com.velrivel.stubserver.ReplacementServer.*;
import static com.velrivel.stubserver.StoreRoutes.pick;

/**
 * Stands in for the promotions of the app's REST server: a store's marketing activity with its ticket
 * (activityInforms/*, one a month), the promotions shown to buyers (salesPromotions/*), claiming a
 * ticket and the buyer's card package (myTicket/list).
 */
class PromoRoutes {
    static final String[] PROMO = {"lng", "coupon", "mobile", "activityImage", "activityText", "ticketType", "storeId", "storeRank", "closeTime",
            "storeName", "startTime", "id", "endTime", "openTime", "businessAddress", "ticketId", "lat"};
    static final String[] TICKET = {"ticketId", "ticketType", "coupon", "storeName", "storeNum", "startTime", "endTime"};

    static void install(ReplacementServer s) {
        s.route("activityInforms/save", r -> {
            Map<String, Object> st = StoreRoutes.managed(s, r);
            if (st == null) return fail("店铺不存在");
            if (used(s, st)) return fail("您本月已经做过营销推广了，下个月再来吧~");
            if (r.files.isEmpty()) return fail("请添加活动图片");
            String type = decode(r.s("ticketType"));
            if (type.equals("满减")) type = "满减优惠券";
            if (type.equals("买送")) type = "买送优惠券";
            Map<String, Object> a = put(map("storeId", st.get("storeId"), "ticketType", type, "activityText", decode(r.s("activityText")),
                    "activityImage", s.saveImage("activity", r.files.get(0)), "createTime", now()), r,
                    "startTime", "endTime", "voucherSum", "discount", "buyFull", "favorable", "buyNum", "giveNum", "goodsId", "goodsName");
            a.put("startTime", day(r.s("startTime")));
            a.put("endTime", day(r.s("endTime")));
            a.put("coupon", coupon(a));
            s.insert("activities", "id", a);
            a.put("ticketId", a.get("id"));
            return ok(a);
        });
        s.route("activityInforms/pushIsUse", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
            return st == null ? fail("店铺不存在") : ok(map("isUse", used(s, st) ? 1 : 0));
        });
        s.route("activityInforms/activity", r -> {
            List<Map<String, Object>> l = current(s, m -> eq(m.get("storeId"), r.s("storeId")));
            return ok(l.isEmpty() ? map("id", 0) : promo(s, l.get(0)));
        });
        s.route("activityInforms/activityDetails", r -> {
            Map<String, Object> a = s.byId("activities", "id", r.has("Id") ? r.s("Id") : r.s("id"));
            return a == null ? fail("活动不存在") : ok(promo(s, a));
        });
        // 关注店铺的活动
        s.route("activityInforms/salesActivity", r -> {
            long uid = r.myId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : current(s, m -> StoreRoutes.attention(s, uid, m.get("storeId")) != null)) l.add(promo(s, a));
            return okPage(l, r);
        });
        // 街道的促销: 离所在位置最近的店铺正在进行的活动
        s.route("salesPromotions/getByStreet", r -> {
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : current(s, m -> true)) l.add(promo(s, a));
            l.sort(Comparator.comparingDouble(m -> Math.hypot(dbl(m.get("lat")) - lat, dbl(m.get("lng")) - lng)));
            if (l.isEmpty()) return ok(null);
            Map<String, Object> p = pick(l.get(0), "lng", "coupon", "activityImage", "activityText", "ticketType", "storeId", "storeRank",
                    "storeName", "id", "businessAddress", "ticketId", "lat");
            p.put("activityTime", l.get(0).get("startTime") + " ~ " + l.get(0).get("endTime"));
            return ok(p);
        });
        // 值得买: 附近在售的商品, 由近到远, 同一店铺按喜欢数
        s.route("salesPromotions/worthBuy", r -> {
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : GoodsRoutes.onSale(s, m -> true)) l.add(GoodsRoutes.view(s, g, r));
            l.sort(Comparator.comparingDouble((Map<String, Object> m) -> Math.hypot(dbl(m.get("lat")) - lat, dbl(m.get("lng")) - lng))
                    .thenComparing(m -> -num(m.get("likeCount"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : page(l, r)) out.add(pick(g, GoodsRoutes.WORTH_BUY));
            Map<String, Object> res = ok(out);
            res.put("dataCount", l.size());
            return res;
        });
        s.route("salesPromotions/addTicket", r -> {
            long uid = r.myId();
            Map<String, Object> a = s.byId("activities", "id", r.s("ticketId"));
            if (a == null || current(s, m -> m == a).isEmpty()) return fail("活动已结束");
            if (s.first("myTickets", m -> eq(m.get("userId"), uid) && eq(m.get("ticketId"), a.get("id"))) != null) return fail("您已经领取过该券");
            s.insert("myTickets", "id", map("userId", uid, "ticketId", a.get("id"), "used", false, "createTime", now()));
            return ok();
        });
        s.route("myTicket/list", r -> {
            long uid = r.myId();
            String today = now().substring(0, 10);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> t : s.where("myTickets", m -> eq(m.get("userId"), uid) && !Boolean.TRUE.equals(m.get("used")))) {
                Map<String, Object> a = s.byId("activities", "id", t.get("ticketId"));
                if (a == null || (r.has("storeId") && !eq(a.get("storeId"), r.s("storeId")))) continue;
                if (String.valueOf(a.get("endTime")).compareTo(today) < 0) continue;
                Map<String, Object> st = s.byId("stores", "storeId", a.get("storeId"));
                Map<String, Object> row = pick(a, TICKET);
                row.put("storeName", st.get("storeName"));
                row.put("storeNum", st.get("storeNum"));
                switch (String.valueOf(a.get("ticketType"))) {
                    case "代金券":
                        row.put("voucherSum", num(a.get("voucherSum")));
                        break;
                    case "折扣券":
                        row.put("discount", dbl(a.get("discount")));
                        break;
                    case "满减优惠券":
                        row.put("buyFull", dbl(a.get("buyFull")));
                        row.put("favorable", dbl(a.get("favorable")));
                        break;
                    case "礼品券":
                        row.put("buyFull", dbl(a.get("buyFull")));
                        break;
                    case "买送优惠券":
                        row.put("buyNum", num(a.get("buyNum")));
                        break;
                }
                l.add(row);
            }
            return ok(l);
        });
    }

    /** "2016-1-5" as "2016-01-05", so dates compare as text. */
    static String day(String d) {
        String[] p = d.trim().split("\\D+");
        return p.length < 3 ? d : String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** How much a ticket takes off an order total. */
    static double reduction(Map<String, Object> a, double total) {
        switch (String.valueOf(a.get("ticketType"))) {
            case "代金券":
                return Math.min(total, dbl(a.get("voucherSum")));
            case "折扣券":
                double d = dbl(a.get("discount"));
                return d > 0 && d < 10 ? total * (10 - d) / 10 : 0;
            case "满减优惠券":
                return total >= dbl(a.get("buyFull")) ? dbl(a.get("favorable")) : 0;
            default:
                return 0;
        }
    }

    static String coupon(Map<String, Object> a) {
        switch (String.valueOf(a.get("ticketType"))) {
            case "代金券":
                return a.get("voucherSum") + "元代金券";
            case "折扣券":
                return a.get("discount") + "折";
            case "满减优惠券":
                return "满" + a.get("buyFull") + "减" + a.get("favorable");
            case "买送优惠券":
                return "买" + a.get("buyNum") + "送" + a.get("giveNum");
            case "礼品券":
                return "满" + a.get("buyFull") + "送" + (a.get("goodsName") == null ? "礼品" : a.get("goodsName"));
            default:
                return String.valueOf(a.get("ticketType"));
        }
    }

    /** Activities running today, newest first. */
    static List<Map<String, Object>> current(ReplacementServer s, java.util.function.Predicate<Map<String, Object>> p) {
        String today = now().substring(0, 10);
        List<Map<String, Object>> l = s.where("activities", m -> String.valueOf(m.get("startTime")).compareTo(today + "~") <= 0
                && String.valueOf(m.get("endTime")).compareTo(today) >= 0 && p.test(m));
        l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("id"))).reversed());
        return l;
    }

    static boolean used(ReplacementServer s, Map<String, Object> st) {
        String month = now().substring(0, 7);
        return s.first("activities", m -> eq(m.get("storeId"), st.get("storeId")) && String.valueOf(m.get("createTime")).startsWith(month)) != null;
    }

    static Map<String, Object> promo(ReplacementServer s, Map<String, Object> a) {
        Map<String, Object> st = s.byId("stores", "storeId", a.get("storeId"));
        Map<String, Object> mgr = s.byId("users", "userId", st.get("managerId"));
        Map<String, Object> p = copy(a);
        p.putAll(pick(st, "storeName", "storeRank", "businessAddress", "openTime", "closeTime"));
        p.put("lat", dbl(st.get("lat")));
        p.put("lng", dbl(st.get("lng")));
        p.put("mobile", mgr == null ? "" : mgr.get("mobile"));
        p.put("ticketId", a.get("id"));
        return pick(p, PROMO);
    }
}
