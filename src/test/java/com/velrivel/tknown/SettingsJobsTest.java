/*
 * Robolectric tests for the settings jobs: password recovery by phone, mail and security
 * questions, account security, the profile, the update check, common settings and shipping
 * addresses. Each test registers or logs in a user through AppHost, drives the screens by view id
 * or by visible text, and waits with waitUntil wherever a server reply decides the outcome. It
 * then checks the latest toast and the rows the fake server stored. The private helpers at the end
 * type into MEditText fields, confirm the shared password dialog, and search view trees
 * depth-first for a ListView or a text.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.mmine.msetting.MAddressList;
import com.velrivel.tknown.mmine.msetting.MBoundPay;
import com.velrivel.tknown.mmine.msetting.MCommonSetting;
import com.velrivel.tknown.actionLogin.MReturnPassword;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.mmine.msetting.MChangePassword;
import com.velrivel.tknown.mmine.msetting.MChangePhoneNum;
import com.velrivel.tknown.mmine.msetting.MSafeProblem;
import com.velrivel.tknown.mmine.msetting.MSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 forgotten password, J6 account security, J7 profile and settings, J8 shipping addresses. */
public class SettingsJobsTest extends AppHost {

    // ---- J5 ----

    @Test
    public void forgottenPasswordByPhone() throws Exception {
        // The account starts with password secret1, so the last checks can show it replaced by
        // newpass1.
        register("u5", "13800000005", "secret1");
        Activity login = launch(MLogin.class, null);
        login.findViewById(R.id.b_forgrtpassw).performClick();
        follow().findViewById(R.id.b_getPasswordFromPhone).performClick();
        Activity ret = follow();
        // The number is typed with spaces, but the SMS code is looked up under the bare digits, so
        // the screen must strip them before it sends the request.
        type(ret, R.id.e_returnpassword_type, "138 0000 0005");
        ret.findViewById(R.id.b_returnpasswordnext).performClick();
        // Child 1 of the flipper is the code page, and it appears only after the server has
        // checked the number, hence the wait.
        waitUntil("code page", () -> ((ViewFlipper) ret.findViewById(R.id.f_returnpassword_vf)).getDisplayedChild() == 1);
        // The code is read from the server's record of the SMS it sent, so the test never needs to
        // know how codes are made.
        type(ret, R.id.e_returnpassword_VerificationCode, server.lastSmsCode("13800000005"));
        type(ret, R.id.e_returnpassword_newpassword, "newpass1");
        ret.findViewById(R.id.b_returnpassword_sure).performClick();
        // The screen finishes only after a successful reset, so the toast and the stored password
        // are checked after this wait.
        waitUntil("reset", ret::isFinishing);
        assertEquals("修改成功,请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user("u5").get("password"));
        // The activity started after the reset is expected to be the login screen.
        assertEquals(MLogin.class, follow().getClass());
    }

    /** Bad or unknown phone, empty or wrong SMS code, the new-password rules of MRegex; by mail without a bound mail. */
    @Test
    public void forgottenPasswordRefusals() throws Exception {
        register("u5", "13800000005", "secret1");
        // Launching with RETURNTYPE PHONE skips the chooser that the previous test went through.
        Activity ret = launch(MReturnPassword.class, new Intent().putExtra(MReturnPassword.RETURNTYPE, MReturnPassword.PHONE));
        // Seven digits fail the local format check, so the toast is already there and assertEquals
        // needs no wait; the unknown number below needs the server, so toast() waits instead.
        type(ret, R.id.e_returnpassword_type, "1380000");
        ret.findViewById(R.id.b_returnpasswordnext).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(ret, R.id.e_returnpassword_type, "13900000009");
        ret.findViewById(R.id.b_returnpasswordnext).performClick();
        toast("该手机号未注册");
        type(ret, R.id.e_returnpassword_type, "13800000005");
        ret.findViewById(R.id.b_returnpasswordnext).performClick();
        waitUntil("code page", () -> ((ViewFlipper) ret.findViewById(R.id.f_returnpassword_vf)).getDisplayedChild() == 1);
        // Sure is pressed with the code field still empty.
        ret.findViewById(R.id.b_returnpassword_sure).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(ret, R.id.e_returnpassword_VerificationCode, "x");
        // "abc" has three characters, below the 6 to 16 rule, and that rule is checked before the
        // code goes out, so the bad code "x" is not reported yet.
        type(ret, R.id.e_returnpassword_newpassword, "abc");
        ret.findViewById(R.id.b_returnpassword_sure).performClick();
        assertEquals("密码长度为6~16", ShadowToast.getTextOfLatestToast());
        type(ret, R.id.e_returnpassword_newpassword, "newpass1");
        // With a valid password, only the server can refuse the code "x".
        ret.findViewById(R.id.b_returnpassword_sure).performClick();
        toast("验证码错误");
        // None of the refusals changed the stored password.
        assertEquals("secret1", user("u5").get("password"));
        // The same phone with the EMAIL route is refused because the account was registered with a
        // phone only.
        Activity byMail = launch(MReturnPassword.class, new Intent().putExtra(MReturnPassword.RETURNTYPE, MReturnPassword.EMAIL));
        type(byMail, R.id.e_returnpassword_type, "13800000005");
        byMail.findViewById(R.id.b_returnpasswordnext).performClick();
        toast("该账号未绑定邮箱");
    }

    /** The security questions saved in MSafeProblem are the ones the recovery by question asks and checks. */
    @Test
    public void securityQuestionsSavedThenUsedForRecovery() throws Exception {
        // Saving security questions needs a logged-in session, unlike the recovery later in this
        // test.
        loginAs("u6", "13800000006", "secret1");
        Activity safe = launch(MSafeProblem.class, null);
        String[] qs = new String[3];
        for (int i = 0; i < 3; i++) {
            int b = new int[]{R.id.b_safeproblem_1, R.id.b_safeproblem_2, R.id.b_safeproblem_3}[i];
            // The click is repeated inside the wait until a dialog holding the question list
            // shows, because an early click may open nothing while the list loads.
            waitUntil("question list", () -> {
                safe.findViewById(b).performClick();
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.textlist_listview) != null;
            });
            // With null text, clickText clicks the first clickable text in the dialog, so the
            // first question offered is chosen.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
            // Keeps the chosen question text so the recovery page can be compared with it later.
            qs[i] = ((MStripesButton) safe.findViewById(b)).getCentertext();
            type(safe, new int[]{R.id.e_safeproblem_1, R.id.e_safeproblem_2, R.id.e_safeproblem_3}[i], "ans" + i);
        }
        safe.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("saved", safe::isFinishing);
        // One security row per answered question is expected.
        assertEquals(3, server.table("security").size());
        // Clears the session and the cached user, so the recovery runs as a logged-out user would.
        logout();
        Activity ret = launch(MReturnPassword.class, new Intent().putExtra(MReturnPassword.RETURNTYPE, MReturnPassword.EnCRYPTED));
        type(ret, R.id.e_returnpassword_type, "13800000006");
        ret.findViewById(R.id.b_returnpassword_next1).performClick();
        // The third button showing the third saved question means the recovery page has loaded the
        // user's questions.
        waitUntil("questions", () -> qs[2].equals(((MStripesButton) ret.findViewById(R.id.b_safeproblem_3)).getCentertext()));
        type(ret, R.id.e_safeproblem_1, "ans0");
        type(ret, R.id.e_safeproblem_2, "ans1");
        ret.findViewById(R.id.b_returnpassword_next2).performClick();
        // A missing third answer is refused locally, before any server check.
        assertEquals("请输入问题三的答案", ShadowToast.getTextOfLatestToast());
        type(ret, R.id.e_safeproblem_3, "wrong");
        ret.findViewById(R.id.b_returnpassword_next2).performClick();
        toast("密保问题回答错误");
        type(ret, R.id.e_safeproblem_3, "ans2");
        ret.findViewById(R.id.b_returnpassword_next2).performClick();
        // For the question route, child 2 of the flipper is the new-password page.
        waitUntil("new password page", () -> ((ViewFlipper) ret.findViewById(R.id.f_returnpassword_vf)).getDisplayedChild() == 2);
        type(ret, R.id.e_returnpassword_newpassword, "newpass2");
        ret.findViewById(R.id.b_returnpassword_sure).performClick();
        waitUntil("reset", ret::isFinishing);
        assertEquals("newpass2", user("u6").get("password"));
    }

    // ---- J6 ----

    @Test
    public void bindEmailFromAccountSecurity() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        Activity setting = launch(MSetting.class, null);
        // Menu entries appear only after loading, so the text is awaited before clicking it.
        waitUntil("menu", () -> texts(setting).contains("账户安全"));
        clickText(setting.getWindow().getDecorView(), "账户安全");
        Activity sec = follow();
        sec.findViewById(R.id.accountse_boundemail).performClick();
        // The bind screen starts only after the login password is confirmed in this dialog.
        passwordDialog(ShadowDialog.getLatestDialog(), "secret1");
        // Peeking leaves the started intent in place for follow(), and the kept intent later
        // routes the result back to sec.
        Intent started = shadowOf(sec).peekNextStartedActivityForResult().intent;
        Activity bound = follow();
        // An address without a dot in its domain is refused locally.
        type(bound, R.id.e_boundemail_emailnum, "u6@example");
        bound.findViewById(R.id.b_boundemail_getcode).performClick();
        assertEquals("请输入正确的电子邮箱", ShadowToast.getTextOfLatestToast());
        type(bound, R.id.e_boundemail_emailnum, "u6@example.com");
        bound.findViewById(R.id.b_boundemail_getcode).performClick();
        // The mail code is sent asynchronously, so its arrival on the server is awaited.
        waitUntil("mail code", () -> server.lastEmailCode("u6@example.com") != null);
        type(bound, R.id.e_boundemail_code, server.lastEmailCode("u6@example.com"));
        bound.findViewById(R.id.b_boundemail_commit).performClick();
        waitUntil("bound", bound::isFinishing);
        // Robolectric does not hand results back by itself, so the bound screen's result is
        // delivered to sec, which then shows the new address.
        shadowOf(sec).receiveResult(started, shadowOf(bound).getResultCode(), shadowOf(bound).getResultIntent());
        assertTrue(texts(sec).contains("u6@example.com"));
        assertEquals("u6@example.com", user("u6").get("mail"));
    }

    /** MSetting's phone entry asks the login password (empty, wrong, right), then MChangePhoneNum wants the SMS code. */
    @Test
    public void changePhoneGuardedByPasswordAndSmsCode() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        Activity setting = launch(MSetting.class, null);
        waitUntil("menu", () -> texts(setting).contains("修改手机号码"));
        clickText(setting.getWindow().getDecorView(), "修改手机号码");
        // The same dialog object serves all three attempts below, since passwordDialog does not
        // wait on an empty or a wrong password.
        Dialog pw = ShadowDialog.getLatestDialog();
        passwordDialog(pw, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        passwordDialog(pw, "wrong1");
        toast("密码不正确");
        // A wrong password keeps the dialog open for another try.
        assertTrue(pw.isShowing());
        passwordDialog(pw, "secret1");
        Activity a = follow();
        // Five digits fail the local number check.
        type(a, R.id.e_changephone_phonenum, "12345");
        a.findViewById(R.id.b_changephone_getcode).performClick();
        assertEquals("请通过正确的手机号输入验证码", ShadowToast.getTextOfLatestToast());
        // The user's own current number counts as already registered, which the server reports.
        type(a, R.id.e_changephone_phonenum, "13800000006");
        a.findViewById(R.id.b_changephone_getcode).performClick();
        toast("该手机号已注册");
        type(a, R.id.e_changephone_phonenum, "13900000007");
        a.findViewById(R.id.b_changephone_getcode).performClick();
        waitUntil("sms", () -> server.lastSmsCode("13900000007") != null);
        // A wrong code passes the local checks and is refused by the server, hence the waiting
        // toast().
        type(a, R.id.e_changephone_code, "x");
        a.findViewById(R.id.b_changephone_commit).performClick();
        toast("修改失败,请重试");
        type(a, R.id.e_changephone_code, server.lastSmsCode("13900000007"));
        a.findViewById(R.id.b_changephone_commit).performClick();
        waitUntil("changed", a::isFinishing);
        assertEquals("13900000007", user("u6").get("mobile"));
    }

    /** MChangePassword: empty fields, mismatch, MRegex length rule, wrong old password, success. */
    @Test
    public void changePasswordRules() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        Activity a = launch(MChangePassword.class, null);
        View ok = a.findViewById(R.id.b_changepassword_commit);
        // With every field empty, the old password is the first thing checked.
        ok.performClick();
        assertEquals("请输入当前登录密码", ShadowToast.getTextOfLatestToast());
        // The old password is wrong, yet the mismatch is reported first, showing that mismatch and
        // length run before the server call.
        type(a, R.id.e_changepassword_OldPassword, "secretX");
        type(a, R.id.e_changepassword_password, "newpass1");
        type(a, R.id.e_changepassword_repassword, "newpass2");
        ok.performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.e_changepassword_password, "abc");
        type(a, R.id.e_changepassword_repassword, "abc");
        ok.performClick();
        assertEquals("密码长度为6~16", ShadowToast.getTextOfLatestToast());
        type(a, R.id.e_changepassword_password, "newpass1");
        type(a, R.id.e_changepassword_repassword, "newpass1");
        ok.performClick();
        // Only now does a request reach the server, which refuses secretX.
        toast("原密码错误");
        type(a, R.id.e_changepassword_OldPassword, "secret1");
        ok.performClick();
        waitUntil("changed", a::isFinishing);
        assertEquals("newpass1", user("u6").get("password"));
    }

    /** Real-name data with its three photos goes to the server; once approved MSetting drops the entry. */
    @Test
    public void realNameThenMenuWithoutIt() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        Activity setting = launch(MSetting.class, null);
        waitUntil("menu", () -> texts(setting).contains("实名认证"));
        clickText(setting.getWindow().getDecorView(), "实名认证");
        Activity a = follow();
        type(a, R.id.realnameauth_name, "张三");
        // Seventeen digits, one short of a full ID number.
        type(a, R.id.realnameauth_iCard, "11010119900307123");
        for (int id : new int[]{R.id.realnameauth_addfront, R.id.realnameauth_addback, R.id.realnameauth_addkeep}) {
            a.findViewById(id).performClick();
            // getNext removes the intent, so each pass sees only the picker its own click started.
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            // Result code 109 with a file path under singleSelect is how a picked photo comes
            // back.
            shadowOf(a).receiveResult(pick, 109, new Intent().putExtra("singleSelect", photo()));
        }
        a.findViewById(R.id.b_rightmenu).performClick();
        // All three photos are set, so the ID number is the only thing refused.
        assertEquals("身份证号码不符合规范", ShadowToast.getTextOfLatestToast());
        type(a, R.id.realnameauth_iCard, "110101199003071234");
        a.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("sent", a::isFinishing);
        Map<String, Object> rn = server.table("realNames").get(0);
        assertEquals("张三", rn.get("realName"));
        // The new record is expected with isAudit 1, and after that MSetting is expected to leave
        // out 实名认证.
        assertEquals(1, rn.get("isAudit"));
        Activity again = launch(MSetting.class, null);
        waitUntil("menu", () -> texts(again).contains("个人资料"));
        assertTrue(!texts(again).contains("实名认证"));
        // the shortened menu asks the login password for the phone entry only
        clickText(again.getWindow().getDecorView(), "绑定支付平台");
        // The payment entry opens MBoundPay directly, with no password dialog.
        assertEquals(MBoundPay.class, follow().getClass());
        clickText(again.getWindow().getDecorView(), "修改手机号码");
        passwordDialog(ShadowDialog.getLatestDialog(), "secret1");
        assertEquals(MChangePhoneNum.class, follow().getClass());
    }

    /** The real-name form asks a new user, then a refused one, for the photos (MSetting opens it for both). */
    @Test
    public void realNameFormAsksNewAndRefusedUsersForPhotos() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        // Round 0 is a new user; round 1 follows the refused submission made at the end of round
        // 0.
        for (int round = 0; round < 2; round++) {
            Activity setting = launch(MSetting.class, null);
            waitUntil("menu", () -> texts(setting).contains("实名认证"));
            clickText(setting.getWindow().getDecorView(), "实名认证");
            Activity a = follow();
            // The dialog shown while the real-name record loads must close before the form is
            // filled.
            waitUntil("the record", () -> !ShadowDialog.getLatestDialog().isShowing());
            type(a, R.id.realnameauth_name, "张三");
            type(a, R.id.realnameauth_iCard, "110101199003071234");
            a.findViewById(R.id.b_rightmenu).performClick();
            // No photo was added, so the front photo is the first refusal.
            assertEquals("请添加身份证正面照", ShadowToast.getTextOfLatestToast());
            // a submission without its photos, which the server refuses
            as("v1.0/users/userSetting", "realName", "张三", "identityNum", "110101199003071234");
        }
    }

    /** MBoundPay: an empty account is refused; a bound Alipay account is shown again on the next visit. */
    @Test
    public void bindAlipayAccount() throws Exception {
        loginAs("u6", "13800000006", "secret1");
        Activity a = launch(MBoundPay.class, null);
        a.findViewById(R.id.alipay).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty account is refused locally.
        d.findViewById(R.id.b_questsure).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.t_submmess)).setText("pay@example.com");
        d.findViewById(R.id.b_questsure).performClick();
        toast("绑定成功");
        Activity again = launch(MBoundPay.class, null);
        // The fresh screen loads the bound account from the server.
        waitUntil("account", () -> texts(again).contains("pay@example.com"));
    }

    // ---- J7 ----

    @Test
    public void profileFromMine() throws Exception {
        loginAs("u7", "13800000007", "secret1");
        // Gives image queries on external storage an empty RoboCursor, so the picker's query gets
        // a cursor back.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new org.robolectric.fakes.RoboCursor());
        // PAGE_POSITION 4 opens the tab that shows the user's name and head picture.
        NavigationAc nav = launch(NavigationAc.class, new Intent().putExtra(NavigationAc.PAGE_POSITION, 4));
        waitUntil("my name", () -> texts(nav).contains("u7"));
        nav.findViewById(R.id.i_myico).performClick();
        // The first fragment in the manager is taken as the one that started the picker, so the
        // result is handed to it directly.
        Fragment mine = nav.getSupportFragmentManager().getFragments().get(0);
        // Request 108, result 109 and a singleSelect path are the picker reply the fragment
        // expects.
        mine.onActivityResult(108, 109, new Intent().putExtra("singleSelect", photo()));
        // The head picture starts as an empty string and becomes set once the upload is saved.
        waitUntil("head picture", () -> !"".equals(user("u7").get("headThumb")));
        nav.findViewById(R.id.t_myname).performClick();
        Activity prof = follow();
        prof.findViewById(R.id.msb_selete_sex).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This popup item is expected to store sex 1, on the server and in the cached user.
        pop.getContentView().findViewById(R.id.t_share_popup_love).performClick();
        waitUntil("sex saved", () -> "1".equals(user("u7").get("sex")) && MLoginManager.Oauth.getMUser().getSex() == 1);
        // The cached user must carry the same head picture the server stored.
        assertEquals(user("u7").get("headThumb"), MLoginManager.Oauth.getMUser().getHeadThumb());
    }

    /** "检查更新": the current version gives the no-update dialog; a newer one opens MUpdateActivity. */
    @Test
    public void checkForUpdate() throws Exception {
        // A version row with versionsCode 0 is expected to count as no newer version.
        server.table("versions").add(new java.util.HashMap<>(Map.of("type", "0", "versionsCode", 0, "versionsName", "1.0")));
        NavigationAc nav = launch(NavigationAc.class, new Intent().putExtra(NavigationAc.PAGE_POSITION, 4));
        clickText(nav.getWindow().getDecorView(), "检查更新");
        waitUntil("no update", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.npupdate_sure) != null);
        // Raising the row to code 99 makes it newer, so the second check opens the update screen.
        server.table("versions").get(0).putAll(Map.of("versionsCode", 99, "versionsName", "9.9", "description", "修复问题"));
        clickText(nav.getWindow().getDecorView(), "检查更新");
        waitUntil("update screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity up = follow();
        // The spacing inside this string has to match how the screen formats the version.
        assertTrue(texts(up).contains("新版本：   9.9"));
        assertTrue(texts(up).contains("修复问题"));
    }

    /** MCommonSetting: the push and location switches are saved on the server and in the cached user. */
    @Test
    public void commonSettingsSaved() throws Exception {
        loginAs("u7", "13800000007", "secret1");
        Activity a = launch(MCommonSetting.class, null);
        a.findViewById(R.id.click_push).performClick();
        // Each click turns its switch off; the server stores "0" as a string, while the cached
        // user holds the int 0.
        waitUntil("push off", () -> "0".equals(user("u7").get("isPush")));
        a.findViewById(R.id.click_getLocation).performClick();
        waitUntil("location off", () -> "0".equals(user("u7").get("isLocation")));
        assertEquals(0, MLoginManager.Oauth.getMUser().getIsPush());
    }

    // ---- J8 ----

    @Test
    public void addShippingAddress() throws Exception {
        loginAs("u8", "13800000008", "secret1");
        Activity setting = launch(MSetting.class, null);
        waitUntil("menu", () -> texts(setting).contains("收货地址"));
        clickText(setting.getWindow().getDecorView(), "收货地址");
        Activity list = follow();
        ListView rows = listIn(list.getWindow().getDecorView());
        // getView with a null convertView builds a fresh row 0, whose add button carries the
        // adapter's click listener.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.addbyone).performClick();
        // Peeked, not consumed, so follow() still opens it and the kept intent can return the
        // result later.
        Intent toNew = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity add = follow();
        add.findViewById(R.id.e_newaddress_province).performClick();
        Intent toPicker = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity pc = follow();
        // Province, city, county and street lists load one after another, so each waits for rows
        // and then picks the first.
        for (int id : new int[]{R.id.province, R.id.city, R.id.county, R.id.stree}) {
            ListView lv = pc.findViewById(id);
            waitUntil("regions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.expandtext).performClick();
        }
        // Picking a street is expected to close the picker.
        assertTrue(pc.isFinishing());
        shadowOf(add).receiveResult(toPicker, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        add.findViewById(R.id.b_rightmenu).performClick();
        // The checks run in order: name, then phone, then detail address.
        assertEquals("请填写收件人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.e_newaddress_name, "李四");
        type(add, R.id.e_newaddress_phone, "1390000");
        add.findViewById(R.id.b_rightmenu).performClick();
        assertEquals("请填写收件人正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.e_newaddress_phone, "13900000008");
        add.findViewById(R.id.b_rightmenu).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.b_store_release_addressproduce)).setText("8号楼");
        add.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("saved", add::isFinishing);
        // Only the result code is passed back; the list reloads from the server.
        shadowOf(list).receiveResult(toNew, shadowOf(add).getResultCode(), null);
        // With one saved address the adapter counts 2, and row 0 then shows that address.
        waitUntil("listed", () -> rows.getAdapter().getCount() == 2);
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("收货人:李四") && row.contains("8号楼"));
    }

    /** Editing an address in MUpdateAddress, making it the default, and deleting it. */
    @Test
    public void editDefaultAndDeleteAddress() throws Exception {
        loginAs("u8", "13800000008", "secret1");
        // Valid region ids come from the server, so the directly posted address refers to real
        // rows.
        Map<String, Object> street = streetRow();
        // Posted straight to the server with isDefault false, skipping the add screen tested
        // above.
        post("v1.0/receiveAddress/save", "access_token", MLoginManager.Oauth.getApplicationSession(), "receiveName", "李四", "mobilphone", "13900000008",
                "provinceId", "" + street.get("provinceId"), "cityId", "" + street.get("cityId"), "areaId", "" + street.get("areaId"),
                "streetId", "" + street.get("streetId"), "addressDetail", "8号楼", "postcode", "100000", "isDefault", "false");
        Activity list = launch(MAddressList.class, null);
        ListView rows = listIn(list.getWindow().getDecorView());
        waitUntil("listed", () -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_edit).performClick();
        Intent toEdit = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity edit = follow();
        // The edit screen opens with the saved receiver already filled in.
        assertEquals("李四", ((MEditText) edit.findViewById(R.id.e_newaddress_name)).getText());
        type(edit, R.id.e_newaddress_name, "王五");
        edit.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("updated", edit::isFinishing);
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        waitUntil("reloaded", () -> texts(rows.getAdapter().getView(0, null, rows)).contains("王五"));
        View row = rows.getAdapter().getView(0, null, rows);
        // Tapping the row selects it, and the right menu button then saves it as default and
        // closes the list.
        row.performClick();
        list.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("default saved", list::isFinishing);
        Map<String, Object> saved = server.table("addresses").get(0);
        assertEquals("王五", saved.get("receiveName"));
        // Compared as a string, so either a boolean or a string "true" passes.
        assertTrue(String.valueOf(saved.get("isDefault")).equals("true"));
        Activity again = launch(MAddressList.class, null);
        ListView rows2 = listIn(again.getWindow().getDecorView());
        waitUntil("listed", () -> rows2.getAdapter().getCount() == 2);
        View r2 = rows2.getAdapter().getView(0, null, rows2);
        assertEquals(View.VISIBLE, r2.findViewById(R.id.address_default).getVisibility());
        // A long press opens the popup whose delete item removes the address.
        r2.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.t_delete_popup_love).performClick();
        toast("删除成功");
        assertEquals(0, server.table("addresses").size());
    }

    // ---- helpers ----

    /** A small JPEG on disk, as the image pickers hand back. */
    private static String photo() throws Exception {
        // A 16 by 16 bitmap, compressed as JPEG at quality 90 into a temp file, stands in for a
        // camera picture.
        java.io.File f = java.io.File.createTempFile("pic", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** The first province, city, area and street ids, as MProvinceCity reads them. */
    private Map<String, Object> streetRow() throws Exception {
        Map<String, Object> m = new java.util.HashMap<>();
        String path = "v1.0/provinces/list";
        // Each level names the id to read and the path prefix for the next level; the street level
        // has an empty prefix, as no request follows it.
        String[][] levels = {{"provinceId", "cityes/province/"}, {"cityId", "areas/city/"}, {"areaId", "streets/area/"}, {"streetId", ""}};
        for (String[] l : levels) {
            // Takes the first row of each reply: a provinceId of 11, say, makes the next path
            // v1.0/cityes/province/11.
            org.json.JSONObject o = new org.json.JSONObject(post(path)).getJSONArray("data").getJSONObject(0);
            m.put(l[0], o.get(l[0]));
            path = "v1.0/" + l[1] + o.get(l[0]);
        }
        return m;
    }

    private void logout() {
        // Clearing both the session and the cached user makes the app act as logged out.
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
    }

    private Map<String, Object> user(String name) {
        // The first users row whose userName matches.
        return server.first("users", m -> name.equals(m.get("userName")));
    }

    /**
     * Works only on MEditText fields; plain EditText views in dialogs are set directly instead.
     */
    private static void type(Activity a, int id, String text) {
        ((MEditText) a.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text. */
    private static void toast(String text) {
        // Used where the toast follows a server reply and so appears only later.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the login-password dialog and confirms it. */
    private static void passwordDialog(Dialog d, String password) {
        ((EditText) d.findViewById(R.id.t_submmess)).setText(password);
        d.findViewById(R.id.b_questsure).performClick();
        // Runs the main-thread work the click posted before deciding whether to wait.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Empty passwords and those starting with "wrong" are treated as refusals and return at
        // once; any other password waits for the dialog to close.
        if (!password.isEmpty() && !password.startsWith("wrong"))
            waitUntil("password accepted", () -> !d.isShowing());
    }

    /** Clicks the clickable view holding the text (the first text under root when text is null). */
    private static void clickText(View root, String text) {
        // Fails with the whole visible text tree, so a missing entry shows what the screen held.
        TextView t = findText(root, text);
        if (t == null) throw new AssertionError("no " + text + " in\n" + texts(root));
        // Climbs from the text to the nearest ancestor with a click listener, since menu rows
        // often listen on the container rather than on the label.
        View v = t;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Idling lets the click's posted work run before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView listIn(View v) {
        // Depth-first search returning the first ListView found, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        // The instanceof test in the loop condition stops the loop at views with no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        // An invisible view hides its whole subtree, so hidden menu entries are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // EditText is excluded so that typed text never matches; with null text, the first
        // non-empty label whose view or parent has a click listener is taken; otherwise
        // contentEquals compares the whole text.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0
                && (text == null ? v.hasOnClickListeners() || ((View) v.getParent()).hasOnClickListeners() : text.contentEquals(((TextView) v).getText())))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        // Null when no visible child matched.
        return null;
    }
}
