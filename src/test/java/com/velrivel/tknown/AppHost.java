package com.velrivel.tknown;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivel.stubserver.ReplacementServer;
import com.velrivel.tknown.actionLogin.MLoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for tests: a fresh replacement server on loopback for each test, the app pointed at
 * it through the "server.url" setting, and helpers that let the main looper run until a screen shows
 * what the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer();
        System.setProperty("server.url", server.start(0));
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setTempApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
        MLoginManager.Oauth.setAMapLocation(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a form to the replacement server as the app would, and returns its JSON answer. */
    protected String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a form as the holder of token (its access_token), as the app's session requests do. */
    protected JSONObject asUser(String token, String path, String... kv) throws Exception {
        String[] all = Arrays.copyOf(kv, kv.length + 2);
        all[kv.length] = "access_token";
        all[kv.length + 1] = token;
        return new JSONObject(post(path, all));
    }

    /** Posts a form as the user logged in to the app. */
    protected JSONObject as(String path, String... kv) throws Exception {
        return asUser(MLoginManager.Oauth.getApplicationSession(), path, kv);
    }

    /** Registers a user on the server, SMS code included. */
    protected void register(String name, String mobile, String password) throws Exception {
        post("v1.0/users/registerSMS", "mobile", mobile);
        post("v1.0/users/checkSMS", "mobile", mobile, "code", server.lastSmsCode(mobile));
        post("v1.0/users/register", "userName", name, "mobile", mobile, "password", password);
    }

    /** Registers another user on the server and logs them in there (their app is not this one); returns their token. */
    protected String user(String name, String mobile) throws Exception {
        register(name, mobile, "abc12345");
        return new JSONObject(post("v1.0/users/userLogin", "username", name, "password", "abc12345"))
                .getJSONObject("data").getJSONObject("token").getString("access_token");
    }

    /** Registers a user on the server (SMS code included), then logs in through the app's MLoginManager. */
    protected void loginAs(String name, String mobile, String password) throws Exception {
        register(name, mobile, password);
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
        MLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), 1, name, password, null);
        waitUntil("login", () -> MLoginManager.getInstance().isLogin() && MLoginManager.Oauth.getMUser() != null);
    }

    /** Starts what the app asked the host to start (TYApplication starts InitAppServices). */
    protected static void runStartedServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> sc = Robolectric.buildService(c, i).create();
                sc.get().onStartCommand(i, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches a screen the way the app would, with its intent. */
    protected static <T extends Activity> T launch(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next screen the app opened, launched by the host. */
    protected static Activity follow() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) fail("no screen was opened");
        try {
            return launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the server run until done holds, or fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** All text shown by the visible views under v, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Lets the looper run frames until v shows every text wanted. */
    protected static void see(View v, String... want) {
        try {
            waitUntil(String.join(", ", want), () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                String t = texts(v);
                for (String w : want) if (!t.contains(w)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in:\n" + texts(v));
        }
    }

    protected static void see(Activity a, String... want) {
        see(a.getWindow().getDecorView(), want);
    }

    /** The visible text view under v showing exactly this text, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The list row (RecyclerView or AdapterView child) holding v. */
    protected static View row(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView || v.getParent() instanceof android.widget.AdapterView))
            v = (View) v.getParent();
        return v;
    }

    /** Gives the device a gps fix and runs the services the app started, so the app has a location. */
    protected static void locate() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.27);
        l.setLongitude(120.15);
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        runStartedServices();
        waitUntil("a location", () -> MLoginManager.Oauth.getAMapLocation() != null);
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
