/*
 * Drives the launcher screen under Robolectric against a local test server. openStore first seeds
 * the server with a seller's store, its goods and a street promotion through the same HTTP
 * endpoints the seller screens use, before any screen is launched. Each test then opens
 * NavigationAc and checks the promotion banner, the paged worth-buy list, ticket claiming or
 * liking against the server's tables. Every check on the screen goes through settle, which
 * advances the main looper in 100 ms steps until a condition holds, because the screen loads its
 * data asynchronously.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.umeng.message.UmengRegistrar;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mstore.StoreHome;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start (services, launcher tabs, temporary session) and J2 home (street promotion, worth-buy list, ticket, like). */
public class HomeJobsTest extends AppHost {

    @Before
    public void noLocationYet() {
        // Every test starts without a location fix; a test that needs one calls locate() itself,
        // and the last test depends on there being none so the promotion stays hidden.
        MLoginManager.Oauth.setAMapLocation(null); // kept in a static field from an earlier test
    }

    @Test
    public void startShowsTheStreetPromotionAndTheWorthBuyList() throws Exception {
        // Three goods are seeded, so the list ends with three goods rows after its header.
        openStore(this, 3);
        locate();
        // The registration id is checked after locate() and before launch, so it has to come from
        // the services started at setup.
        assertNotNull(UmengRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
        NavigationAc home = launch(NavigationAc.class, null);
        XRecyclerViewWater rc = home.findViewById(R.id.r_worth_buy_gridview);
        settle(home, "the home screen", () -> texts(home).contains("满100减20") && texts(home).contains("新米 1"));
        assertTrue(texts(home).contains("江南小店\n1\n满100减20\n活动时间：2026-01-01 ~ 2099-12-31\n新米上市\n西湖路1号"));
        assertEquals(3, rc.getAdapter().getItemCount() - 1); // row 0 is the pull-to-refresh header
        // The user never logged in, yet a temporary session must exist once the home screen has
        // loaded.
        assertNotNull(MLoginManager.Oauth.getTempApplicationSession());
    }

    @Test
    public void worthBuyPagesClaimTicketAndLike() throws Exception {
        openStore(this, 12);
        locate();
        loginAs("alice", "13800138000", "secret1");
        NavigationAc home = launch(NavigationAc.class, null);
        XRecyclerViewWater rc = home.findViewById(R.id.r_worth_buy_gridview);
        // Twelve goods are seeded and the first page holds ten of them, so the count without the
        // header must reach 10 before paging is tried.
        settle(home, "the first page", () -> rc.getAdapter() != null && rc.getAdapter().getItemCount() - 1 == 10);

        // One tap on the promotion image both records a ticket on the server and starts the
        // store's home screen.
        home.findViewById(R.id.i_mian_image).performClick();
        settle(home, "the claimed ticket", () -> !server.table("myTickets").isEmpty());
        assertEquals(StoreHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        rc.scrollToPosition(rc.getAdapter().getItemCount() - 1);
        // An always-true condition makes settle run one 100 ms step and one draw, which lays out
        // the scrolled list so the last row is attached before the idle state is reported.
        settle(home, "the list laid out", () -> true);
        rc.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Reporting idle at the end loads the next page, 10 + 2 = 12 goods.
        settle(home, "the second page", () -> rc.getAdapter().getItemCount() - 1 == 12);

        rc.scrollToPosition(0);
        settle(home, "the top", () -> rc.getChildCount() > 0);
        // Child 0 is the header, so child 1 is the first goods row.
        CheckBox love = rc.getChildAt(1).findViewById(R.id.b_worthbuy_love);
        rc.getChildAt(1).findViewById(R.id.b_worthbuy_loveClick).performClick();
        settle(home, "the like", () -> love.isChecked());
        assertEquals(1, server.table("likes").size());
        // The same button toggles, so a second tap deletes the like row the first one added.
        rc.getChildAt(1).findViewById(R.id.b_worthbuy_loveClick).performClick();
        settle(home, "the unlike", () -> !love.isChecked());
        assertTrue(server.table("likes").isEmpty());
    }

    @Test
    public void withoutLocationOnlyTheListShowsAndLikingAsksForLogin() throws Exception {
        // No locate() here: the list still loads, but the promotion needs a location and must not
        // appear.
        openStore(this, 2);
        NavigationAc home = launch(NavigationAc.class, null);
        XRecyclerViewWater rc = home.findViewById(R.id.r_worth_buy_gridview);
        settle(home, "the list", () -> texts(home).contains("新米 2"));
        assertFalse(texts(home).contains("满100减20"));
        // Without a login, liking opens the login screen instead of writing to the likes table.
        rc.getChildAt(1).findViewById(R.id.b_worthbuy_loveClick).performClick();
        assertEquals(MLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.table("likes").isEmpty());
    }

    // ---- helpers ----

    /** A seller opens a store with n goods and a street promotion through the endpoints the seller screens use. */
    static void openStore(AppHost host, int n) throws Exception {
        host.register("seller", "13900139000", "secret1");
        // The access_token from this login goes with every later seller post below.
        String t = new JSONObject(host.post("v1.0/users/userLogin", "username", "seller", "password", "secret1", "isRefresh", "1"))
                .getJSONObject("data").getJSONObject("token").getString("access_token");
        String store = new JSONObject(host.post("v1.0/stores/saveos", "access_token", t, "storeName", "江南小店", "tradeId", "2", "type", "企业"))
                .getString("storeId");
        host.post("v1.0/stores/savest", "access_token", t, "storeId", store, "businessLicense", "license.jpg", "regiNum", "330100", "legalPerson", "王五");
        host.post("v1.0/stores/savestt", "access_token", t, "storeId", store, "lat", "30.27", "lng", "120.15", "businessAddress", "西湖路1号",
                "openTime", "08:00", "closeTime", "22:00");
        // Goods i is named "新米 i" and priced 10 + i; with n = 3 that is 新米 1 to 3 at 11, 12 and
        // 13.
        for (int i = 1; i <= n; i++)
            host.post("v1.0/goods/save", "access_token", t, "goods.storeId", store, "goods.goodsName", "新米 " + i, "goods.mainImage", "rice.jpg",
                    "goods.categorySonId", "1", "selectGoodsSkus[0].price", String.valueOf(10 + i), "selectGoodsSkus[0].inventoryCount", "50",
                    "selectGoodsSkus[0].goodsSku.color", "白");
        // The promotion is posted as multipart because its endpoint takes an image file with the
        // fields.
        upload("v1.0/activityInforms/save", "access_token", t, "catalog", "activity", "storeId", store, "startTime", "2026-01-01",
                "endTime", "2099-12-31", "ticketType", "满减", "activityText", "新米上市", "buyFull", "100", "favorable", "20");
    }

    /** A multipart post with one image in "file", as MMarketing sends it through HttpController. */
    private static void upload(String path, String... kv) throws Exception {
        String b = "b1boundary";
        StringBuilder body = new StringBuilder();
        // Each key and value pair becomes one form-data part; a file part named "file" and the
        // closing boundary with a trailing "--" follow.
        for (int i = 0; i < kv.length; i += 2)
            body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\njpeg\r\n--").append(b).append("--\r\n");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("server.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the response sends the request; a reply without "success":true fails the test at
        // once.
        assertTrue(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"success\":true"));
    }

    /**
     * Lets time pass on the main looper until done holds, drawing a frame of the screen every 100 ms as a
     * display would (the host draws nothing itself, and Main waits for the end of a layout animation).
     */
    static void settle(Activity a, String what, java.util.function.BooleanSupplier done) {
        View d = a.getWindow().getDecorView();
        // The bitmap is at least 1 by 1 because a bitmap cannot have a zero side, which the decor
        // view has until it is laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888));
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // mAttachInfo stays null until the view is attached to a window; only then is a frame
            // drawn, with the drawing time set to the advanced clock so time-based drawing sees
            // the time that has passed.
            Object attachInfo = ReflectionHelpers.getField(d, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                d.draw(canvas);
            }
            return done.getAsBoolean();
        });
    }
}
