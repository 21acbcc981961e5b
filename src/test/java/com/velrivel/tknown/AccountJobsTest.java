/*
 * Drives the registration, login, logout and automatic-login screens end to end under Robolectric
 * against the stub server held by AppHost. Each test types into MEditText fields, clicks and idles
 * the main looper, then checks toasts, the next started activity, server tables and the
 * MLoginManager session. Tests that need an existing account use AppHost's register or loginAs.
 * The other-device cases log the same user in again through a direct post with isRefresh 1.
 * restartApp clears the static session fields before the next launch.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.actionRigster.MRegister;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.mmine.msetting.MSetting;
import com.velrivel.tknown.mpush.LoadOneTimeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 register, J4 log in / out, automatic login and "logged in elsewhere", with their rules. */
public class AccountJobsTest extends AppHost {

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() {
        MRegister a = launch(MRegister.class, null);
        type(a, R.id.e_rigster_phone, "13800138000");
        click(a, R.id.b_mgetVerificationCode);
        // The stub server generates the SMS code, so the test reads it back instead of choosing
        // one.
        waitUntil("the SMS code", () -> server.lastSmsCode("13800138000") != null);
        type(a, R.id.e_rigster_VerificationCode, server.lastSmsCode("13800138000"));
        click(a, R.id.b_next);
        ViewFlipper vf = a.findViewById(R.id.f_rigster_vf);
        // Child 1 of the flipper is the user name and password page; the screen shows it only
        // after the code is accepted.
        waitUntil("the password page", () -> vf.getDisplayedChild() == 1);
        type(a, R.id.e_rigster_username, "alice");
        type(a, R.id.e_rigster_password, "secret1");
        click(a, R.id.b_mregister);
        waitUntil("the home screen", () -> next(a) != null);
        assertEquals(NavigationAc.class.getName(), next(a).getComponent().getClassName());
        // The stored user row is found by user name, to confirm that the phone number entered on
        // the first page was kept with it.
        Map<String, Object> u = server.first("users", m -> "alice".equals(m.get("userName")));
        assertEquals("13800138000", u.get("mobile"));
        assertEquals("alice", MLoginManager.Oauth.getMUser().getUserName());
    }

    @Test
    public void registerRules() {
        MRegister a = launch(MRegister.class, null);
        // A space typed after "13812" is dropped by the 3-4-4 formatting.
        MEditText phone = a.findViewById(R.id.e_rigster_phone);
        phone.setText("13812");
        ((EditText) phone.findViewById(R.id.e_mEidtText)).append(" ");
        assertEquals("138 12", phone.getText());
        // A seven-digit number is too short, so both the code request and the next step end in
        // refusal toasts.
        type(a, R.id.e_rigster_phone, "1380013");
        click(a, R.id.b_mgetVerificationCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        click(a, R.id.b_next);
        assertEquals("请通过正确的手机号输入验证码", ShadowToast.getTextOfLatestToast());

        type(a, R.id.e_rigster_phone, "13800138000");
        click(a, R.id.b_mgetVerificationCode);
        waitUntil("the SMS code", () -> server.lastSmsCode("13800138000") != null);
        // Picks a six-digit code certain to differ from the one the server sent, so the wrong-code
        // path is taken whatever code was generated.
        type(a, R.id.e_rigster_VerificationCode, "000000".equals(server.lastSmsCode("13800138000")) ? "111111" : "000000");
        click(a, R.id.b_next);
        waitUntil("the wrong code answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code the flipper is still on its first page.
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.f_rigster_vf)).getDisplayedChild());

        // Each row holds a user name, a password and the expected toast: an all-digit name, an
        // empty password, two passwords containing Chinese characters, and one shorter than six.
        String[][] cases = {{"12345", "secret1", "用户名不能全为数字"}, {"bob", "", "密码不能为空"},
                {"bob", "密码密码密码", "密码不能含有中文"}, {"bob", "abc密码123", "密码不能含有中文"},
                {"bob", "abc", "密码长度为6~16"}};
        for (String[] c : cases) {
            type(a, R.id.e_rigster_username, c[0]);
            type(a, R.id.e_rigster_password, c[1]);
            click(a, R.id.b_mregister);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No refused attempt may have created a user row.
        assertTrue(server.table("users").isEmpty());
    }

    @Test
    public void loginThroughMLoginShowsTheUserOnMine() throws Exception {
        register("alice", "13800138000", "secret1");
        runStartedServices();
        MLogin a = launch(MLogin.class, null);
        type(a, R.id.e_mloginuser, "alice");
        type(a, R.id.e_mloginpass, "secret1");
        click(a, R.id.b_mloginbutoon);
        waitUntil("the Mine page", () -> next(a) != null);
        Activity home = follow();
        waitUntil("the user on Mine", () -> texts(home).contains("alice"));
        assertEquals("alice", ((TextView) home.findViewById(R.id.t_myname)).getText().toString());
        // Login stores on the user row a device token made of "local-" and the package name.
        assertEquals("local-" + a.getPackageName(), server.first("users", m -> true).get("deviceToken"));
    }

    @Test
    public void loginRules() throws Exception {
        register("alice", "13800138000", "secret1");
        MLogin a = launch(MLogin.class, null);
        click(a, R.id.b_mloginbutoon);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.e_mloginuser, "alice");
        type(a, R.id.e_mloginpass, "wrong12");
        click(a, R.id.b_mloginbutoon);
        waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no session and starts no screen.
        assertFalse(MLoginManager.getInstance().isLogin());
        assertNull(next(a));
    }

    @Test
    public void loggedOutUserIsSentToLoginByTheFocusAndLoveTabs() {
        NavigationAc home = launch(NavigationAc.class, null);
        // Both tabs require a login: tapping either one starts MLogin, and the main tab stays
        // checked.
        for (int tab : new int[]{R.id.nav_foucs, R.id.nav_love}) {
            click(home, tab);
            assertEquals(MLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(((android.widget.RadioButton) home.findViewById(R.id.nav_main)).isChecked());
        }
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        // Sets up a location fix, the condition the next test leaves out.
        locate();
        loginAs("alice", "13800138000", "secret1");
        String token = MLoginManager.Oauth.getApplicationSession();
        MSetting a = launch(MSetting.class, null);
        click(a, R.id.b_mloginout);
        // The old token is posted to a user endpoint until the server answers that a login is
        // required, which shows the session ended on the server and not only locally.
        waitUntil("the server logout", () -> answer("v1.0/users/get", "access_token", token).contains("请先登录"));
        assertFalse(MLoginManager.getInstance().isLogin());
        Intent it = next(a);
        // Logout returns to NavigationAc on page 4.
        assertEquals(4, it.getIntExtra(NavigationAc.PAGE_POSITION, 0));
    }

    @Test
    public void logoutWithoutALocationFix() throws Exception {
        loginAs("alice", "13800138000", "secret1");
        String token = MLoginManager.Oauth.getApplicationSession();
        MSetting a = launch(MSetting.class, null);
        click(a, R.id.b_mloginout);
        waitUntil("the server logout", () -> answer("v1.0/users/get", "access_token", token).contains("请先登录"));
        assertEquals(4, next(a).getIntExtra(NavigationAc.PAGE_POSITION, 0));
    }

    @Test
    public void anotherDeviceLoginSendsThisOneToLogin() throws Exception {
        loginAs("alice", "13800138000", "secret1");
        // A second login of the same user with isRefresh 1 is what makes this device's saved
        // session count as logged in elsewhere in the assertions that follow.
        post("v1.0/users/userLogin", "username", "alice", "password", "secret1", "isRefresh", "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NavigationAc.class).putExtra(NavigationAc.PAGE_POSITION, 4);
        NavigationAc home = launch(NavigationAc.class, i);
        waitUntil("the login screen", () -> next(home) != null);
        assertEquals(MLogin.class.getName(), next(home).getComponent().getClassName());
        assertEquals("当前账号在其他设备登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(MLoginManager.getInstance().isLogin());
        // The navigation screen finishes itself after sending the user to MLogin.
        assertTrue(home.isFinishing());
    }

    @Test
    public void automaticLoginOnStartAndItsOtherDeviceDialog() throws Exception {
        loginAs("alice", "13800138000", "secret1");
        String token = MLoginManager.Oauth.getApplicationSession();
        // Only the in-memory session is cleared, so NavigationAc must log in again on its own.
        // Getting the same token back shows that the stored session was reused.
        restartApp();
        launch(NavigationAc.class, null);
        waitUntil("the automatic login", () -> MLoginManager.getInstance().isLogin());
        assertEquals(token, MLoginManager.Oauth.getApplicationSession());

        // After the other-device login, the automatic login is refused, and a LoadOneTimeDialog
        // activity appears instead of a session.
        post("v1.0/users/userLogin", "username", "alice", "password", "secret1", "isRefresh", "1");
        restartApp();
        NavigationAc home = launch(NavigationAc.class, null);
        waitUntil("the dialog", () -> next(home) != null);
        Activity dialog = follow();
        assertEquals(LoadOneTimeDialog.class, dialog.getClass());
        assertTrue(texts(dialog).contains(dialog.getString(R.string.t_otherDeviceLogin)));
        assertFalse(MLoginManager.getInstance().isLogin());
        click(dialog, R.id.logout);
        assertEquals(4, next(dialog).getIntExtra(NavigationAc.PAGE_POSITION, 0));
    }

    @Test
    public void otherDeviceDialogLeadsToLoginAgain() throws Exception {
        loginAs("alice", "13800138000", "secret1");
        post("v1.0/users/userLogin", "username", "alice", "password", "secret1", "isRefresh", "1");
        restartApp();
        NavigationAc home = launch(NavigationAc.class, null);
        waitUntil("the dialog", () -> next(home) != null);
        Activity dialog = follow();
        // The dialog's login button closes the dialog and opens MLogin with the user name already
        // filled in.
        click(dialog, R.id.login);
        assertTrue(dialog.isFinishing());
        Activity login = follow();
        assertEquals(MLogin.class, login.getClass());
        assertEquals("alice", ((MEditText) login.findViewById(R.id.e_mloginuser)).getText());
    }

    // ---- helpers ----

    private String answer(String path, String... kv) {
        try {
            // Wraps post so it can be called inside a waitUntil lambda, which cannot throw checked
            // exceptions; any failure becomes an AssertionError.
            return post(path, kv);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What a new start of the process leaves: the saved preferences, no session in memory. */
    private static void restartApp() {
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
    }

    private static void type(Activity a, int id, String text) {
        ((MEditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Idling the main looper runs the UI work the click posted before the test goes on to
        // assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen the app opened last and the host has not launched yet, or null. */
    private static Intent next(Activity a) {
        // Peeking leaves the intent queued, so repeated calls return the same intent until
        // something takes it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
