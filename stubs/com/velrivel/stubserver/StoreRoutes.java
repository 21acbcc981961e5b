package com.velrivel.stubserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.velrivel.stubserver.ReplacementServer.*;

/**
 * Stands in for the store side of the app's REST server: opening a store (stores/saveos, savest,
 * personageStore, savestt; audits pass as soon as the data is complete, there is no auditor), store
 * settings and details, trades, employees with their invitations, followers (attentions) and the
 * user/store messages (userEmployeemes, storeEmployeemes).
 */
class StoreRoutes {
    static final String[] TRADES = {"服装鞋帽", "食品饮料", "数码家电", "美妆个护", "家居日用", "母婴玩具", "运动户外", "图书文具", "餐饮美食", "其他"};
    /** The fields of MStoreEntry (NavigationBuy maps stores/{id} strictly). */
    static final String[] STORE_ENTRY = {"msgCount", "legalPerson", "businessLicense", "regiNum", "type", "isAttention", "manager",
            "storeName", "brandLevel", "storeRank", "storeGrade", "lng", "lat", "storeNum", "storeLogo", "userId", "managerId",
            "realName", "storeId", "businessAddress", "fansCount", "mobile"};
    static final String[] STORE_INDIVIDUAL = {"type", "isAudit", "storeName", "storeStep", "storeNum", "storeLogo", "storeId"};
    static final String[] MSG_CATEGORY = {"员工消息", "订单消息", "系统消息"};

    static void install(ReplacementServer s) {
        s.route("trade/trades", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 0; i < TRADES.length; i++) l.add(map("tradeId", i + 1, "tradeName", TRADES[i]));
            return ok(l);
        });
        // 开店第一步: 店铺信息
        s.route("stores/saveos", r -> {
            long uid = r.myId();
            if (r.s("storeName").isEmpty()) return fail("店铺名称不能为空");
            Map<String, Object> st = r.has("storeId") ? mine(s, r) : null;
            if (st == null) {
                st = s.insert("stores", "storeId", map("userId", uid, "managerId", uid, "storeStep", 0, "isAudit", -1,
                        "storeNum", "", "brandLevel", "", "storeRank", 1, "storeGrade", 5, "lat", 0.0, "lng", 0.0,
                        "businessAddress", "", "isdeliver", false, "isDeleted", false, "createTime", now()));
                st.put("storeNum", String.format("%08d", num(st.get("storeId"))));
            }
            put(st, r, "storeName", "tradeId", "storeLogo");
            st.put("type", "企业".equals(r.s("type")) ? 1 : 0);
            st.put("storeStep", 1);
            st.put("isAudit", 0);
            Map<String, Object> res = ok(st.get("storeId"));
            res.put("storeId", st.get("storeId"));
            return res;
        });
        // 企业店铺第二步: 营业执照
        s.route("stores/savest", r -> {
            Map<String, Object> st = mine(s, r);
            if (st == null) return fail("店铺不存在");
            if (r.s("businessLicense").isEmpty() || r.s("regiNum").isEmpty()) return fail("请填写营业执照信息");
            put(st, r, "businessLicense", "legalPerson", "regiNum");
            submitted(s, st);
            Map<String, Object> res = ok(st.get("storeId"));
            res.put("storeId", st.get("storeId"));
            return res;
        });
        // 个人店铺第二步: 实名认证(可带证件照片)
        s.route("stores/personageStore", r -> {
            Map<String, Object> st = mine(s, r);
            if (st == null) return fail("店铺不存在");
            Map<String, Object> rn = UserRoutes.realName(s, r.myId());
            if (r.has("identityNum") || !r.files.isEmpty()) saveRealName(s, r, rn);
            if (!eq(rn.get("isAudit"), 1)) return fail("请先完成实名认证");
            submitted(s, st);
            return ok(st.get("storeId"));
        });
        // 最后一步: 地址、营业时间、配送
        s.route("stores/savestt", r -> {
            Map<String, Object> st = mine(s, r);
            if (st == null) return fail("店铺不存在");
            if (!eq(st.get("isAudit"), 1)) return fail("店铺还在审核中");
            setting(s, st, r);
            st.put("storeStep", 3);
            // the manager chosen in MSelectStoreManaget comes as the employee's id
            if (r.has("id")) {
                r.p.put("status", "店长");
                s.routeOf("employees/update").handle(r);
            }
            return ok(st);
        });
        s.route("stores/storeSetting", r -> {
            Map<String, Object> st = managed(s, r);
            if (st == null) return fail("店铺不存在");
            return ok(setting(s, st, r));
        });
        s.route("stores/isstore", r -> {
            long uid = r.has("userId") ? r.l("userId", 0) : r.myId();
            List<Map<String, Object>> l = s.where("stores", m -> eq(m.get("userId"), uid) && !Boolean.TRUE.equals(m.get("isDeleted")));
            long opened = l.stream().filter(m -> num(m.get("storeStep")) >= 3).count();
            Map<String, Object> open = l.stream().filter(m -> num(m.get("storeStep")) < 3).findFirst().orElse(null);
            Map<String, Object> rn = UserRoutes.realName(s, uid);
            return ok(map("count", opened, "storeStep", open == null ? 0 : open.get("storeStep"), "isAudit", open == null ? -1 : open.get("isAudit"),
                    "storeId", open == null ? 0 : open.get("storeId"), "type", open == null ? 0 : open.get("type"), "identityState", rn.get("isAudit")));
        });
        s.route("stores/isOpenStore", r -> {
            long uid = r.has("userId") ? r.l("userId", 0) : r.myId();
            boolean any = s.first("stores", m -> (eq(m.get("userId"), uid) || eq(m.get("managerId"), uid)) && num(m.get("storeStep")) >= 3) != null;
            return ok(map("isOpenStore", any ? 1 : 0));
        });
        s.route("stores/storeType", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
            return st == null ? fail("店铺不存在") : ok(map("type", st.get("type")));
        });
        s.route("stores/storeState", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
            return st == null ? fail("店铺不存在") : ok(pick(st, "storeId", "isDeleted", "isAudit", "storeStep", "type"));
        });
        s.route("stores/get", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
            if (st == null) return fail("店铺不存在");
            Map<String, Object> out = detail(s, st, r);
            out.put("type", eq(st.get("type"), 1) ? "企业" : "个人");
            return ok(out);
        });
        s.route("stores/getStore", r -> {
            long uid = r.has("userId") ? r.l("userId", 0) : r.myId();
            List<Map<String, Object>> straight = new ArrayList<>(), entrust = new ArrayList<>();
            for (Map<String, Object> st : s.where("stores", m -> !Boolean.TRUE.equals(m.get("isDeleted")))) {
                // held: owned and managed by the user (as MSellerCenter reads it); entrusted: one of the two
                if (eq(st.get("userId"), uid) && eq(st.get("managerId"), uid)) straight.add(pick(st, STORE_INDIVIDUAL));
                else if (eq(st.get("userId"), uid) || eq(st.get("managerId"), uid)) entrust.add(pick(st, STORE_INDIVIDUAL));
            }
            return ok(map("straight", straight, "entrust", entrust));
        });
        // stores/{storeId}
        s.route("stores", r -> {
            Map<String, Object> st = s.byId("stores", "storeId", r.arg(0));
            if (st == null || Boolean.TRUE.equals(st.get("isDeleted"))) return ok(null);
            // a visitor of the day (not the store's owner or staff) is kept once for stores/dataSearch
            Object uid = r.user == null ? null : r.user.get("userId"), day = now().substring(0, 10);
            if (!OrderRoutes.managedBy(s, st, num(uid))
                    && s.first("visits", m -> eq(m.get("storeId"), st.get("storeId")) && eq(m.get("userId"), uid) && eq(m.get("day"), day)) == null)
                s.insert("visits", "id", map("storeId", st.get("storeId"), "userId", uid, "day", day));
            return ok(pick(detail(s, st, r), STORE_ENTRY));
        });
        s.route("stores/search", r -> {
            String key = r.s("key");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> st : s.where("stores", m -> num(m.get("storeStep")) >= 3 && !Boolean.TRUE.equals(m.get("isDeleted"))
                    && (key.isEmpty() || String.valueOf(m.get("storeName")).contains(key) || eq(m.get("storeNum"), key))))
                l.add(detail(s, st, r));
            return ok(page(l, r));
        });
        s.route("stores/dataSearch", r -> {
            Map<String, Object> st = managed(s, r);
            if (st == null) return fail("店铺不存在");
            return ok(OrderRoutes.storeData(s, st));
        });

        // 员工
        s.route("employees/save", r -> {
            Map<String, Object> st = managed(s, r);
            if (st == null) return fail("店铺不存在");
            Map<String, Object> u = UserRoutes.user(s, r.s("status"));
            if (u == null) return fail("该手机号还没有注册");
            if (s.first("employees", m -> eq(m.get("storeId"), st.get("storeId")) && eq(m.get("userId"), u.get("userId"))) != null)
                return fail("该用户已是本店员工或正在邀请中");
            Map<String, Object> e = s.insert("employees", "id", map("storeId", st.get("storeId"), "userId", u.get("userId"), "status", "员工", "operate", -1));
            Map<String, Object> msg = message(s, "user", u.get("userId"), 0, "添加请求", "员工邀请",
                    "店铺" + st.get("storeName") + "邀请您成为店铺员工", st);
            msg.put("employeeId", e.get("id"));
            return ok(e);
        });
        s.route("employees/add", r -> {
            Map<String, Object> msg = s.byId("messages", "msgId", r.s("msgId"));
            if (msg == null || !eq(msg.get("ownerId"), r.myId()) || !"user".equals(msg.get("owner"))) return fail("消息不存在");
            Map<String, Object> e = s.byId("employees", "id", msg.get("employeeId"));
            if (e == null) return fail("邀请已失效");
            boolean accept = "1".equals(r.s("operate"));
            msg.put("operate", accept ? 1 : 0);
            if (accept) e.put("operate", 1);
            else s.table("employees").remove(e);
            Map<String, Object> st = s.byId("stores", "storeId", e.get("storeId"));
            message(s, "store", e.get("storeId"), 0, "员工消息", "员工邀请", r.me().get("userName") + (accept ? "接受了" : "拒绝了") + "您的员工邀请", st);
            return ok();
        });
        s.route("employees/list", r -> ok(page(employees(s, m -> eq(m.get("storeId"), r.s("storeId"))), r)));
        s.route("employees/search", r -> ok(page(employees(s, m -> eq(m.get("storeId"), r.s("storeId"))
                && (String.valueOf(m.get("realName")).contains(r.s("key")) || String.valueOf(m.get("mobile")).contains(r.s("key")))), r)));
        s.route("employees/listByUserId", r -> {
            long uid = r.has("userId") ? r.l("userId", 0) : r.myId();
            return ok(employees(s, m -> {
                Map<String, Object> st = s.byId("stores", "storeId", m.get("storeId"));
                return st != null && eq(st.get("userId"), uid);
            }));
        });
        s.route("employees/update", r -> {
            Map<String, Object> e = s.byId("employees", "id", r.has("Id") ? r.s("Id") : r.s("id"));
            if (e == null) return fail("员工不存在");
            Map<String, Object> st = s.byId("stores", "storeId", r.has("storeId") ? r.s("storeId") : e.get("storeId"));
            if (st == null || !eq(st.get("userId"), r.myId())) return fail("只有店主可以修改员工");
            e.put("storeId", st.get("storeId"));
            if (r.has("status")) e.put("status", r.s("status"));
            if ("店长".equals(e.get("status"))) {
                for (Map<String, Object> o : s.where("employees", m -> eq(m.get("storeId"), st.get("storeId")) && m != e && "店长".equals(m.get("status"))))
                    o.put("status", "员工");
                st.put("managerId", e.get("userId"));
            } else if (eq(st.get("managerId"), e.get("userId"))) {
                st.put("managerId", st.get("userId"));
            }
            return ok(e);
        });
        s.route("employees/delete", r -> {
            Map<String, Object> e = s.byId("employees", "id", r.s("id"));
            if (e == null) return fail("员工不存在");
            Map<String, Object> st = s.byId("stores", "storeId", e.get("storeId"));
            if (st == null || !eq(st.get("userId"), r.myId())) return fail("只有店主可以删除员工");
            if (eq(st.get("managerId"), e.get("userId"))) st.put("managerId", st.get("userId"));
            s.table("employees").remove(e);
            return ok();
        });

        // 关注
        s.route("attentions/save", r -> {
            long uid = r.myId();
            if (s.byId("stores", "storeId", r.s("storeId")) == null) return fail("店铺不存在");
            if (attention(s, uid, r.s("storeId")) != null) return map("success", false, "code", 2, "message", "已经关注过该店铺");
            s.insert("attentions", "id", map("userId", uid, "storeId", r.l("storeId", 0), "attentionTime", now()));
            return ok();
        });
        // the store's seller removes a customer's follow by its userId (MCustomerManager)
        s.route("attentions/delete", r -> {
            Map<String, Object> a = attention(s, r.has("userId") && managed(s, r) != null ? r.l("userId", 0) : r.myId(), r.s("storeId"));
            if (a == null) return map("success", false, "code", 2, "message", "没有关注该店铺");
            s.table("attentions").remove(a);
            return ok();
        });
        s.route("attentions/list", r -> {
            long uid = r.myId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : s.where("attentions", m -> eq(m.get("userId"), uid))) {
                Map<String, Object> st = s.byId("stores", "storeId", a.get("storeId"));
                if (st != null) l.add(detail(s, st, r));
            }
            return ok(page(l, r));
        });
        // 店铺的顾客 = 关注店铺的用户
        s.route("attentions/search", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : s.where("attentions", m -> eq(m.get("storeId"), r.s("storeId")))) {
                Map<String, Object> u = s.byId("users", "userId", a.get("userId"));
                if (u == null) continue;
                if (r.has("key") && !String.valueOf(u.get("userName")).contains(r.s("key")) && !String.valueOf(u.get("mobile")).contains(r.s("key")))
                    continue;
                l.add(map("userId", u.get("userId"), "userName", u.get("userName"), "mobile", u.get("mobile"), "headThumb", u.get("headThumb"),
                        "userRank", u.get("userRank"), "attentionTime", a.get("attentionTime")));
            }
            return ok(page(l, r));
        });

        // 消息
        s.route("userEmployeemes/msgCount", r -> ok(map("count",
                s.where("messages", m -> "user".equals(m.get("owner")) && eq(m.get("ownerId"), r.myId()) && !Boolean.TRUE.equals(m.get("read"))).size())));
        for (String owner : new String[]{"user", "store"}) {
            String base = owner + "Employeemes/", key = owner + "Id";
            s.route(base + "listType", r -> {
                List<Map<String, Object>> l = new ArrayList<>();
                for (int c = 0; c < 3; c++) {
                    int cat = c;
                    List<Map<String, Object>> ms = messages(s, owner, r.s(key), cat);
                    long unread = ms.stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count();
                    Map<String, Object> last = ms.isEmpty() ? null : ms.get(0);
                    l.add(map("title", MSG_CATEGORY[c], "count", unread, "text", last == null ? "" : last.get("text"),
                            "createdTime", last == null ? "" : last.get("createdTime")));
                }
                return ok(l);
            });
            String[] lists = {"list", "listOrder", "listSystem"};
            for (int c = 0; c < 3; c++) {
                int cat = c;
                s.route(base + lists[c], r -> {
                    List<Map<String, Object>> l = page(messages(s, owner, r.s(key), cat), r);
                    for (Map<String, Object> m : l) m.put("read", true);
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> m : l) out.add(copy(m, "owner", "ownerId", "read", "category", "employeeId"));
                    return ok(out);
                });
            }
        }
    }

    static List<Map<String, Object>> messages(ReplacementServer s, String owner, String ownerId, int cat) {
        List<Map<String, Object>> l = s.where("messages", m -> owner.equals(m.get("owner")) && eq(m.get("ownerId"), ownerId) && eq(m.get("category"), cat));
        l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("msgId"))).reversed());
        return l;
    }

    /** Leaves a message for a user or a store; category 0 employees, 1 orders, 2 system (time as yyyy/MM/dd, read by MMessage). */
    static Map<String, Object> message(ReplacementServer s, String owner, Object ownerId, int category, String type, String title, String text,
                                       Map<String, Object> store) {
        Map<String, Object> m = map("owner", owner, "ownerId", ownerId, "category", category, "type", type, "title", title, "text", text,
                "name", store == null ? title : store.get("storeName"), "logo", store == null ? "" : store.get("storeLogo"),
                "storeLogo", store == null ? "" : store.get("storeLogo"), "headThumb", "", "id", store == null ? 0 : store.get("storeId"),
                "orderId", 0, "operate", -1, "read", false, "createdTime", now().replace('-', '/'));
        return s.insert("messages", "msgId", m);
    }

    static Map<String, Object> attention(ReplacementServer s, long uid, Object storeId) {
        return s.first("attentions", m -> eq(m.get("userId"), uid) && eq(m.get("storeId"), storeId));
    }

    static List<Map<String, Object>> employees(ReplacementServer s, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : s.where("employees", m -> eq(m.get("operate"), 1))) {
            Map<String, Object> u = s.byId("users", "userId", e.get("userId"));
            Map<String, Object> st = s.byId("stores", "storeId", e.get("storeId"));
            if (u == null || st == null) continue;
            Map<String, Object> row = map("id", e.get("id"), "storeId", st.get("storeId"), "storeName", st.get("storeName"),
                    "storeNum", st.get("storeNum"), "userId", u.get("userId"), "realName", realNameOf(s, u), "mobile", u.get("mobile"),
                    "headThumb", u.get("headThumb"), "status", e.get("status"));
            if (p.test(row)) out.add(row);
        }
        return out;
    }

    static String realNameOf(ReplacementServer s, Map<String, Object> u) {
        Map<String, Object> rn = s.first("realNames", m -> eq(m.get("userId"), u.get("userId")));
        return rn != null && !String.valueOf(rn.get("realName")).isEmpty() ? String.valueOf(rn.get("realName")) : String.valueOf(u.get("userName"));
    }

    /** The store in storeId that the caller owns. */
    static Map<String, Object> mine(ReplacementServer s, ReplacementServer.Req r) {
        Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
        return st != null && eq(st.get("userId"), r.myId()) ? st : null;
    }

    /** The store in storeId that the caller owns or manages. */
    static Map<String, Object> managed(ReplacementServer s, ReplacementServer.Req r) {
        Map<String, Object> st = s.byId("stores", "storeId", r.s("storeId"));
        long uid = r.myId();
        return st != null && (eq(st.get("userId"), uid) || eq(st.get("managerId"), uid)) ? st : null;
    }

    /** The store's data is complete: there is no auditor here, so the audit passes at once. */
    static void submitted(ReplacementServer s, Map<String, Object> st) {
        st.put("storeStep", 2);
        st.put("isAudit", 1);
        message(s, "user", st.get("userId"), 2, "开店审核", "开店审核", "您的店铺" + st.get("storeName") + "已通过审核,请完善店铺信息", st);
    }

    static void saveRealName(ReplacementServer s, ReplacementServer.Req r, Map<String, Object> rn) throws Exception {
        if (r.has("realName")) rn.put("realName", URLDecoder.decode(r.s("realName"), "UTF-8"));
        put(rn, r, "identityNum");
        for (ReplacementServer.Part f : r.files) rn.put(f.name + "Src", s.saveImage("identity", f));
        boolean complete = String.valueOf(rn.get("identityNum")).matches("\\d{17}[0-9X]") && !String.valueOf(rn.get("realName")).isEmpty()
                && rn.get("identityFrontSrc") != null && rn.get("identityBackSrc") != null && rn.get("identityHandSrc") != null;
        rn.put("isAudit", complete ? 1 : 3);
        message(s, "user", rn.get("userId"), 2, "实名认证", "实名认证", complete ? "您的实名认证已通过" : "您的实名认证未通过,请重新提交", null);
    }

    static Map<String, Object> setting(ReplacementServer s, Map<String, Object> st, ReplacementServer.Req r) {
        put(st, r, "storeName", "tradeId", "storeLogo", "openTime", "closeTime", "storeNum", "businessAddress", "streetId", "promiseTime",
                "buyFull", "serviceCharge", "sendDistance", "businessLicense", "legalPerson", "regiNum", "connectAddress");
        if (r.has("criticalPoint")) st.put("criticalPoint", r.d("criticalPoint", 0));
        if (r.has("lat")) st.put("lat", r.d("lat", 0));
        if (r.has("lng")) st.put("lng", r.d("lng", 0));
        if (r.has("isdeliver")) st.put("isdeliver", "1".equals(r.s("isdeliver")) || "true".equals(r.s("isdeliver")));
        if (r.has("streetId")) st.put("connectAddress", MiscRoutes.regionText(r.s("streetId")));
        return st;
    }

    /** The stored store with the values derived from other data (owner, manager, fans, trade...). */
    static Map<String, Object> detail(ReplacementServer s, Map<String, Object> st, ReplacementServer.Req r) {
        Map<String, Object> d = copy(st);
        Map<String, Object> owner = s.byId("users", "userId", st.get("userId"));
        Map<String, Object> mgr = s.byId("users", "userId", st.get("managerId"));
        d.put("realName", owner == null ? "" : realNameOf(s, owner));
        d.put("manager", mgr == null ? "" : realNameOf(s, mgr));
        d.put("mobile", mgr == null ? "" : mgr.get("mobile"));
        d.put("fansCount", s.where("attentions", m -> eq(m.get("storeId"), st.get("storeId"))).size());
        d.put("isAttention", r.user != null && attention(s, num(r.user.get("userId")), st.get("storeId")) != null);
        d.put("msgCount", messages(s, "store", String.valueOf(st.get("storeId")), 0).stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count()
                + messages(s, "store", String.valueOf(st.get("storeId")), 1).stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count());
        int t = (int) num(st.get("tradeId"));
        d.put("tradeName", t >= 1 && t <= TRADES.length ? TRADES[t - 1] : "");
        for (String k : STORE_ENTRY) d.putIfAbsent(k, "");
        return d;
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = map();
        for (String k : keys) out.put(k, m.get(k));
        return out;
    }
}
