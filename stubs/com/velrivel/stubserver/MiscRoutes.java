/*
 * Registers handlers that answer region, address, question and feedback requests from the fixed
 * REGIONS table and the server's in-memory tables. A region id carries its parents in its digits,
 * so areas and region can decode street 1010101 into province 1, city 101 and area 10101 without a
 * lookup. The address handlers check a street id through region before they store its names. Save,
 * update and delete also move the user's default mark between that user's addresses.
 */
package com.velrivel.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velrivel.stubserver.GoodsRoutes.okPage;
import static com.velrivel.stubserver.ReplacementServer.*;

/**
 * Stands in for the rest of the app's REST server: the region catalogue (provinces, cities, areas,
 * streets), shipping addresses, questions, feedback.
 */
class MiscRoutes {
    /**
     * Region catalogue: province, then its cities as {city, area, "street:postcode", ...} groups.
     * Ids: province p, city p*100+c, area city*100+a, street area*100+s.
     */
    static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "朝阳区", "建外街道:100022", "三里屯街道:100027", "|", "海淀区", "中关村街道:100080", "学院路街道:100083"}},
            {{"上海市"}, {"上海市", "浦东新区", "陆家嘴街道:200120", "花木街道:200135", "|", "徐汇区", "天平路街道:200031", "徐家汇街道:200030"}},
            {{"广东省"}, {"广州市", "天河区", "石牌街道:510630", "林和街道:510610", "|", "越秀区", "北京街道:510030"},
                    {"深圳市", "南山区", "粤海街道:518057", "南头街道:518052", "|", "福田区", "华富街道:518031"}},
            {{"浙江省"}, {"杭州市", "西湖区", "北山街道:310007", "文新街道:310012", "|", "上城区", "湖滨街道:310006"}}};

    static void install(ReplacementServer s) {
        // isusing asks for the regions the service is open in: with no operator here, all of them
        s.route("provinces/list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (int p = 0; p < REGIONS.length; p++)
                l.add(map("provinceId", p + 1, "province", REGIONS[p][0][0]));
            return ok(l);
        });
        s.route("cityes/province", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            int p = (int) num(r.arg(0));
            if (p >= 1 && p <= REGIONS.length)
                for (int c = 1; c < REGIONS[p - 1].length; c++)
                    l.add(map("cityId", p * 100 + c, "city", REGIONS[p - 1][c][0]));
            return ok(l);
        });
        s.route("areas/city", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            long city = num(r.arg(0));
            List<String[]> areas = areas(city);
            for (int a = 0; a < areas.size(); a++)
                l.add(map("areaId", city * 100 + a + 1, "area", areas.get(a)[0]));
            return ok(l);
        });
        s.route("streets/area", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            long area = num(r.arg(0));
            List<String[]> areas = areas(area / 100);
            int a = (int) (area % 100);
            if (a >= 1 && a <= areas.size())
                for (int i = 1; i < areas.get(a - 1).length; i++) {
                    String[] sp = areas.get(a - 1)[i].split(":");
                    l.add(map("streetId", area * 100 + i, "street", sp[0], "postcode", sp[1]));
                }
            return ok(l);
        });

        // 收货地址
        s.route("receiveAddress/list", r -> ok(addresses(s, r.myId())));
        s.route("receiveAddress/save", r -> {
            long uid = r.myId();
            if (r.s("receiveName").isEmpty() || !r.s("mobilphone").matches("\\d{11}") || regionText(r.s("streetId")).isEmpty())
                return fail("请填写完整的收货信息");
            Map<String, Object> a = s.insert("addresses", "id", map("userId", uid, "isDefault", addresses(s, uid).isEmpty()));
            return ok(address(s, a, r));
        });
        s.route("receiveAddress/update", r -> {
            Map<String, Object> a = s.byId("addresses", "id", r.s("id"));
            if (a == null || !eq(a.get("userId"), r.myId())) return fail("地址不存在");
            return ok(address(s, a, r));
        });
        s.route("receiveAddress/delete", r -> {
            Map<String, Object> a = s.byId("addresses", "id", r.s("id"));
            if (a == null || !eq(a.get("userId"), r.myId())) return fail("地址不存在");
            s.table("addresses").remove(a);
            List<Map<String, Object>> rest = addresses(s, num(a.get("userId")));
            if (Boolean.TRUE.equals(a.get("isDefault")) && !rest.isEmpty()) s.byId("addresses", "id", rest.get(0).get("id")).put("isDefault", true);
            return ok();
        });

        // 问答与反馈
        s.route("questions", r -> {
            long uid = r.myId();
            if (r.s("describe").trim().isEmpty()) return fail("请描述您的问题");
            List<String> images = new ArrayList<>();
            for (ReplacementServer.Part f : r.files) images.add(s.saveImage("question", f));
            Map<String, Object> q = put(map("userId", uid, "images", images, "recommendCount", 0, "createdTime", now()), r,
                    "describe", "tradeId", "tradeName", "sendDistance", "questionLng", "questionLat");
            s.insert("questions", "questionId", q);
            return ok(q);
        });
        s.route("questions/list", r -> {
            long uid = r.myId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> q : s.where("questions", m -> eq(m.get("userId"), uid)))
                l.add(0, map("questionId", q.get("questionId"), "describe", q.get("describe"), "recommendCount", q.get("recommendCount")));
            return okPage(l, r);
        });
        s.route("feedbacks/save", r -> {
            if (r.s("feedback").trim().isEmpty()) return fail("反馈内容不能为空");
            s.insert("feedbacks", "id", map("userId", r.user == null ? 0 : r.user.get("userId"), "feedback", r.s("feedback"), "createdTime", now()));
            return ok();
        });
    }

    /** The areas of a city, each as {name, "street:postcode", ...}. */
    static List<String[]> areas(long city) {
        List<String[]> out = new ArrayList<>();
        int p = (int) (city / 100), c = (int) (city % 100);
        if (p < 1 || p > REGIONS.length || c < 1 || c >= REGIONS[p - 1].length) return out;
        List<String> cur = new ArrayList<>();
        String[] row = REGIONS[p - 1][c];
        for (int i = 1; i <= row.length; i++) {
            if (i == row.length || row[i].equals("|")) {
                out.add(cur.toArray(new String[0]));
                cur.clear();
            } else cur.add(row[i]);
        }
        return out;
    }

    /** Names of a street id's province, city, area and street: [province, city, area, street, postcode], or empty. */
    static String[] region(long street) {
        long area = street / 100, city = area / 100;
        int p = (int) (city / 100);
        List<String[]> areas = areas(city);
        int a = (int) (area % 100), st = (int) (street % 100);
        if (a < 1 || a > areas.size() || st < 1 || st >= areas.get(a - 1).length) return new String[0];
        String[] sp = areas.get(a - 1)[st].split(":");
        return new String[]{REGIONS[p - 1][0][0], REGIONS[p - 1][(int) (city % 100)][0], areas.get(a - 1)[0], sp[0], sp[1]};
    }

    static String regionText(String streetId) {
        String[] r = region(num(streetId));
        return r.length == 0 ? "" : r[0] + r[1] + r[2] + r[3];
    }

    static Map<String, Object> address(ReplacementServer s, Map<String, Object> a, ReplacementServer.Req r) {
        put(a, r, "receiveName", "mobilphone", "addressDetail", "postcode");
        if (r.has("streetId")) {
            long street = r.l("streetId", 0);
            String[] names = region(street);
            if (names.length > 0)
                a.putAll(map("provinceId", street / 1000000, "province", names[0], "cityId", street / 10000, "city", names[1],
                        "areaId", street / 100, "area", names[2], "streetId", street, "street", names[3]));
        }
        // the whole address as one line (the row MAddressList shows as its detail)
        a.put("connectAddress", regionText(String.valueOf(a.get("streetId"))) + a.getOrDefault("addressDetail", ""));
        if ("true".equals(r.s("isDefault"))) {
            for (Map<String, Object> o : s.where("addresses", m -> eq(m.get("userId"), a.get("userId")))) o.put("isDefault", false);
            a.put("isDefault", true);
        }
        return a;
    }

    /** A user's addresses in the MShippinAddress form. */
    static List<Map<String, Object>> addresses(ReplacementServer s, long uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : s.where("addresses", m -> eq(m.get("userId"), uid)))
            l.add(StoreRoutes.pick(a, "id", "receiveName", "mobilphone", "postcode", "provinceId", "province", "cityId", "city", "areaId", "area",
                    "streetId", "street", "addressDetail", "connectAddress", "isDefault"));
        return l;
    }
}
