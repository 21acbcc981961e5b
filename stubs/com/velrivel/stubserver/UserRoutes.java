/*
 * Registers handlers on the given ReplacementServer for the users routes, keeping all state in the
 * server's tables and its smsCodes and verified maps. sendCode only stores a random six-digit code
 * under the mobile or e-mail, and nothing in this code delivers it. checkCode then marks that key
 * in verified, and users/register needs that mark before it creates an account. users/passQuestion
 * instead needs the "question" mark that users/checkSecurity sets.
 */
package com.velrivel.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.velrivel.stubserver.ReplacementServer.*;

/**
 * Stands in for the users/* endpoints of the app's REST server: accounts, login tokens, SMS/e-mail codes,
 * passwords, security questions, pay accounts, real-name data and personal settings.
 */
class UserRoutes {
    /** The questions users/safe offers to choose from. */
    static final String[] SAFE_PROBLEMS = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？", "您小学班主任的名字是？",
            "您最喜欢的颜色是？", "您的学号（或工号）是？", "您配偶的姓名是？", "您最喜欢的电影是？"};
    static final Random RND = new Random();

    static void install(ReplacementServer s) {
        s.route("users/registerSMS", r -> {
            if (!r.s("mobile").matches("\\d{11}")) return fail("手机号码格式不正确");
            if (user(s, r.s("mobile")) != null) return fail("该手机号已注册");
            return sendCode(s, r.s("mobile"));
        });
        s.route("users/forgetPwdSMS", r -> {
            if (user(s, r.s("mobile")) == null) return fail("该手机号未注册");
            return sendCode(s, r.s("mobile"));
        });
        s.route("users/checkSMS", r -> checkCode(s, r.s("mobile"), r.s("code")) ? ok() : fail("验证码错误"));
        s.route("users/register", r -> {
            String mobile = r.s("mobile"), name = r.s("userName");
            if (name.isEmpty() || r.s("password").length() < 6) return fail("用户名或密码不正确");
            if (!mobile.equals(s.verified.get(mobile))) return fail("请先验证手机号码");
            if (user(s, mobile) != null) return fail("该手机号已注册");
            if (user(s, name) != null) return fail("该用户名已存在");
            Map<String, Object> u = map("userName", name, "mobile", mobile, "password", r.s("password"), "mail", "",
                    "sex", 0, "bornTime", "", "headThumb", "", "userRank", 1, "isPush", 1, "isLocation", 1,
                    "registerCity", r.s("registerCity"), "registerTime", now());
            s.insert("users", "userId", u);
            s.verified.remove(mobile);
            return ok(pub(u));
        });
        s.route("users/userLogin", r -> {
            Map<String, Object> u = user(s, r.s("username"));
            if (u == null || !r.s("password").equals(u.get("password"))) return fail("用户名或密码错误");
            u.put("loginLat", r.s("loginLat"));
            u.put("loginLng", r.s("loginLng"));
            u.put("deviceToken", r.s("deviceToken"));
            String token = s.login(u, !"0".equals(r.s("isRefresh")));
            return ok(map("token", map("access_token", token, "token_type", "bearer"), "user", pub(u)));
        });
        s.route("users/get", r -> ok(pub(r.me())));
        s.route("users/logout", r -> {
            s.logout(r.myId());
            return ok();
        });
        s.route("users/checkPassword", r -> r.s("password").equals(r.me().get("password")) ? ok() : fail("密码错误"));
        s.route("users/changePwd", r -> {
            if (!r.s("oldPwd").equals(r.me().get("password"))) return fail("原密码错误");
            r.me().put("password", r.s("newPwd"));
            return ok();
        });
        s.route("users/changePsw", r -> {
            Map<String, Object> u = user(s, r.s("mobile"));
            if (u == null) return fail("该手机号未注册");
            if (!checkCode(s, r.s("mobile"), r.s("code"))) return fail("验证码错误");
            u.put("password", r.s("newPwd"));
            return ok();
        });
        s.route("users/passQuestion", r -> {
            Map<String, Object> u = user(s, r.s("mobile"));
            if (u == null || !"question".equals(s.verified.get(r.s("mobile")))) return fail("请先回答密保问题");
            u.put("password", r.s("newPwd"));
            s.verified.remove(r.s("mobile"));
            return ok();
        });
        s.route("users/sendBindEmail", r -> {
            Map<String, Object> u = user(s, r.s("mobile"));
            if (u == null) return fail("该手机号未注册");
            if (String.valueOf(u.get("mail")).isEmpty()) return fail("该账号未绑定邮箱");
            Map<String, Object> res = sendCode(s, r.s("mobile"));
            s.smsCodes.put(String.valueOf(u.get("mail")), s.smsCodes.get(r.s("mobile")));
            return res;
        });
        s.route("users/getEmail", r -> {
            r.me();
            if (!r.s("email").contains("@")) return fail("邮箱格式不正确");
            return sendCode(s, r.s("email"));
        });
        s.route("users/bindEmail", r -> {
            if (!checkCode(s, r.s("email"), r.s("code"))) return fail("验证码错误");
            r.me().put("mail", r.s("email"));
            return ok();
        });
        s.route("users/updateMobile", r -> {
            if (user(s, r.s("mobile")) != null) return fail("该手机号已注册");
            if (!checkCode(s, r.s("mobile"), r.s("code"))) return fail("验证码错误");
            r.me().put("mobile", r.s("mobile"));
            return ok();
        });
        s.route("users/accountInfo", r -> {
            Map<String, Object> a = s.first("accounts", m -> eq(m.get("userId"), r.myId()));
            return a == null ? fail("未绑定支付账号") : ok(a);
        });
        s.route("users/addAccountNum", r -> {
            long uid = r.myId();
            Map<String, Object> a = s.first("accounts", m -> eq(m.get("userId"), uid));
            if (a == null) a = s.insert("accounts", "id", map("userId", uid));
            put(a, r, "accountNum", "accountType");
            return ok(a);
        });
        s.route("users/safe", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 0; i < SAFE_PROBLEMS.length; i++) l.add(map("id", i + 1, "safeProblem", SAFE_PROBLEMS[i]));
            return ok(l);
        });
        s.route("users/getSecurityQue", r -> {
            Map<String, Object> u = user(s, r.s("mobile"));
            if (u == null) return fail("该手机号未注册");
            List<Map<String, Object>> q = s.where("security", m -> eq(m.get("userId"), u.get("userId")));
            if (q.isEmpty()) return fail("未设置密保问题");
            List<Map<String, Object>> out = new ArrayList<>();
            boolean own = r.user == u;
            for (Map<String, Object> m : q) out.add(own ? m : copy(m, "answer"));
            return ok(out);
        });
        s.route("users/checkSecurity", r -> {
            String mobile = r.has("moblie") ? r.s("moblie") : r.s("mobile");
            Map<String, Object> u = user(s, mobile);
            if (u == null) return fail("该手机号未注册");
            List<Map<String, Object>> q = s.where("security", m -> eq(m.get("userId"), u.get("userId")));
            for (int i = 0; i < q.size(); i++)
                if (!q.get(i).get("question").equals(r.s("question" + (i + 1))) || !q.get(i).get("answer").equals(r.s("answer" + (i + 1))))
                    return fail("密保问题回答错误");
            if (q.isEmpty()) return fail("未设置密保问题");
            s.verified.put(mobile, "question");
            return ok();
        });
        s.route("users/setSecurityQue", r -> {
            long uid = r.myId();
            s.table("security").removeIf(m -> eq(m.get("userId"), uid));
            for (int i = 1; i <= 3; i++)
                s.insert("security", "id", map("userId", uid, "question", r.s("question" + i), "answer", r.s("answer" + i)));
            return ok();
        });
        s.route("users/editSecurityQue", r -> {
            long uid = r.myId();
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> q = s.byId("security", "id", r.s("id" + i));
                if (q == null || !eq(q.get("userId"), uid))
                    q = s.insert("security", "id", map("userId", uid));
                q.put("question", r.s("question" + i));
                q.put("answer", r.s("answer" + i));
            }
            return ok();
        });
        s.route("users/modify", r -> {
            // MMineUserSetting sends " 00:00:00" when no birthday was picked: not a date, kept out
            if (!r.s("bornTime").matches("\\d{4}-\\d{2}-\\d{2}.*")) r.p.remove("bornTime");
            return ok(pub(put(r.me(), r, "sex", "bornTime", "userName")));
        });
        s.route("users/userSet", r -> ok(pub(put(r.me(), r, "isPush", "isLocation"))));
        s.route("users/upHeadThumb", r -> {
            if (r.files.isEmpty()) return fail("没有收到图片");
            String path = s.saveImage("head", r.files.get(0));
            r.me().put("headThumb", path);
            return ok(map("path", path));
        });
        s.route("users/userSetting", r -> {
            Map<String, Object> a = realName(s, r.myId());
            StoreRoutes.saveRealName(s, r, a);
            return ok(a);
        });
        s.route("users/ifFealName", r -> ok(realName(s, r.myId())));
        s.route("users/getVersions", r -> {
            Map<String, Object> v = s.first("versions", m -> eq(m.get("type"), r.has("type") ? r.s("type") : "0"));
            return v == null ? fail("当前已是最新版本") : ok(v);
        });
    }

    /** The real-name record of a user; isAudit 0 none, 1 passed, 2 under review, 3 refused (Mine, MOpenStore, MSetting). */
    static Map<String, Object> realName(ReplacementServer s, long uid) {
        Map<String, Object> a = s.first("realNames", m -> eq(m.get("userId"), uid));
        return a != null ? a : s.insert("realNames", "id", map("userId", uid, "isAudit", 0, "realName", "", "identityNum", ""));
    }

    /** The user with this user name, mobile or e-mail. */
    static Map<String, Object> user(ReplacementServer s, String key) {
        if (key == null || key.isEmpty()) return null;
        return s.first("users", m -> key.equals(m.get("userName")) || key.equals(m.get("mobile")) || key.equals(m.get("mail")));
    }

    static Map<String, Object> pub(Map<String, Object> u) {
        return copy(u, "password", "deviceToken");
    }

    static Map<String, Object> sendCode(ReplacementServer s, String to) {
        String code = String.format("%06d", RND.nextInt(1000000));
        s.smsCodes.put(to, code);
        return ok();
    }

    static boolean checkCode(ReplacementServer s, String to, String code) {
        boolean good = !code.isEmpty() && code.equals(s.smsCodes.get(to));
        if (good) s.verified.put(to, to);
        return good;
    }
}
