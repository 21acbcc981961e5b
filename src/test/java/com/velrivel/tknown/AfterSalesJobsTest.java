/*
 * Builds sellers, stores, goods, promotions, orders and claimed tickets directly through the stub
 * server's HTTP endpoints, then runs the comment, complaint and card-package screens under
 * Robolectric and checks what they show and what the server stores. The fixture helpers depend on
 * each other's state. store logs the seller in once and caches sellerToken, and promotion posts
 * with it. buyer sets buyerToken, which order and claim use. A test therefore calls store before
 * buyer, and buyer before order or claim. row and toast search the view tree and wait for the
 * latest toast.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velrivel.stubserver.ReplacementServer;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.entities.MStoreEntry;
import com.velrivel.tknown.entities.cardentity.Mfullcoupons;
import com.velrivel.tknown.mmine.MAfterActivist;
import com.velrivel.tknown.mmine.MAfterSelectOrder;
import com.velrivel.tknown.mmine.MCardPackage;
import com.velrivel.tknown.mmine.MCommentStore;
import com.velrivel.tknown.mmine.MCommentUser;
import com.velrivel.tknown.mmine.MOrderDetailUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 comments, J21 after-sales complaint, J22 card package. A seller opens stores with goods and
 * promotions through the endpoints the seller screens send; the buyer orders and claims tickets through
 * the endpoints the buying screens and the home page send; the tests then run the screens of the jobs.
 */
public class AfterSalesJobsTest extends AppHost {
    /**
     * Session tokens of the seller and the buyer for direct endpoint calls. A non-null sellerToken
     * also tells store the seller is already logged in.
     */
    private String sellerToken, buyerToken;

    private String login(String name, String mobile) throws Exception {
        // The static session is cleared before loginAs, and the token loginAs leaves behind is
        // returned for direct calls.
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
        loginAs(name, mobile, "abc12345");
        return MLoginManager.Oauth.getApplicationSession();
    }

    /** A store of the seller (MOpenStore, StoreSetting) with one goods "红富士苹果" of one model (MReleaseGoods). */
    private String store(String name, String price) throws Exception {
        if (sellerToken == null) sellerToken = login("卖家", "13900001111");
        // saveos returns the new store id in data. The two calls that follow add the store's
        // licence details, then its hours, position and fees.
        String id = asUser(sellerToken, "v1.0/stores/saveos", "storeName", name, "tradeId", "2", "type", "企业").getString("data");
        asUser(sellerToken, "v1.0/stores/savest", "storeId", id, "businessLicense", "lic.jpg", "legalPerson", "张三", "regiNum", "9111000");
        asUser(sellerToken, "v1.0/stores/savestt", "storeId", id, "openTime", "08:00", "closeTime", "22:00", "lat", "30.0", "lng", "120.0",
                "businessAddress", "中山路1号", "buyFull", "0", "serviceCharge", "0");
        // Adds one goods with one SKU at the given price and ten in stock. A price of "0" gives
        // orders with a zero total, which order can then complete through payAccomplish.
        asUser(sellerToken, "v1.0/goods/save", "goods.categorySonId", "303", "goods.storeId", id, "goods.goodsName", "红富士苹果",
                "goods.mainImage", "g.jpg", "selectGoodsSkus[0].goodsSku.type", "一斤", "selectGoodsSkus[0].price", price,
                "selectGoodsSkus[0].inventoryCount", "10");
        return id;
    }

    /** The seller's promotion with its ticket, a multipart post with an image as MMarketing sends it. */
    private void promotion(String storeId, String... kv) throws Exception {
        // The multipart body is built by hand. Each key/value pair becomes one form-data part, the
        // fixed pairs first and then the caller's, followed by a small file part and the closing
        // boundary.
        String b = "b8boundary";
        StringBuilder body = new StringBuilder();
        String[] all = {"access_token", sellerToken, "catalog", "activity", "storeId", storeId, "startTime", "2026-01-01",
                "endTime", "2099-12-31", "activityText", "促销"};
        for (String[] l : new String[][]{all, kv})
            for (int i = 0; i < l.length; i += 2)
                body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(l[i]).append("\"\r\n\r\n").append(l[i + 1]).append("\r\n");
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\njpeg\r\n--").append(b).append("--\r\n");
        // Posted straight to the URL from the server.url system property instead of through
        // asUser, so the access token travels as a form field.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("server.url") + "v1.0/activityInforms/save").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Only a success flag in the JSON answer is checked.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true"));
    }

    /** The buyer claims the store's ticket as Main does on the home page. */
    private void claim(String storeId) throws Exception {
        // The store's first activity row supplies the ticket id and type the claim needs. storeId
        // is compared through String.valueOf, so a numeric stored value still matches.
        Map<String, Object> a = server.first("activities", m -> storeId.equals(String.valueOf(m.get("storeId"))));
        assertTrue(asUser(buyerToken, "v1.0/salesPromotions/addTicket", "ticketId", "" + a.get("id"), "ticketType", "" + a.get("ticketType")).getBoolean("success"));
    }

    /** An order of the buyer as MComfirmAnOrder sends it; done: completed as the pay screen does for a zero total. */
    private Map<String, Object> order(String storeId, boolean done, String... extra) throws Exception {
        // The SKU is found by joining each SKU's goods row to its store, so the store must already
        // have goods.
        Map<String, Object> sku = server.first("skus", m -> storeId.equals(String.valueOf(server.byId("goods", "goodsId", m.get("goodsId")).get("storeId"))));
        String[] kv = {"order.storeId", storeId, "order.buyType", "1", "orderGoods[0].selectSkuId", "" + sku.get("selectSkuId"), "orderGoods[0].count", "1"};
        // Extra pairs such as ticketId are appended to the order form by concat.
        JSONObject r = asUser(buyerToken, "v1.0/orders", concat(kv, extra));
        assertTrue(r.toString(), r.getBoolean("success"));
        Map<String, Object> o = server.byId("orders", "orderId", r.getJSONObject("data").get("orderId"));
        // With done set, payAccomplish marks the order completed, the state the comment and
        // complaint screens look for.
        if (done) assertTrue(asUser(buyerToken, "v1.0/orders/payAccomplish", "orderNum", "" + o.get("orderNum")).getBoolean("success"));
        return o;
    }

    private static String[] concat(String[] a, String[] b) {
        // Copies a and appends b, for example {k1,v1} + {k2,v2} gives {k1,v1,k2,v2}.
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private void buyer() throws Exception {
        buyerToken = login("买家", "13800002222");
    }

    /** The list row (child of a RecyclerView) showing the text. */
    private static View row(View v, String text) {
        // Depth-first search: the first TextView whose whole text equals the target decides the
        // row; returns null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return row(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static void toast(String text) {
        // Waits until the latest toast has exactly this text, since many toasts follow
        // asynchronous server answers.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void asStore(String storeId) {
        // MCommentStore is pointed at a store through the session's MStoreEntry, so only the id is
        // set.
        MStoreEntry e = new MStoreEntry();
        e.setStoreId(Integer.parseInt(storeId));
        MLoginManager.Oauth.setMStoreEntry(e);
    }

    // J20: the buyer rates the goods of a completed order from its detail; the store grades the buyer.
    @Test
    public void buyerRatesGoodsAndStoreGradesBuyer() throws Exception {
        // A zero price lets the order be completed without a payment step.
        String s = store("鲜果店", "0");
        buyer();
        Map<String, Object> o = order(s, true);
        MOrderDetailUser d = launch(MOrderDetailUser.class, new Intent().putExtra(MOrderDetailUser.ORDERID, ((Number) o.get("orderId")).intValue()));
        see(d.getWindow().getDecorView(), "马上评价");
        d.findViewById(R.id.order_detail_sureorder).performClick();
        MCommentUser c = (MCommentUser) follow();
        see(c.getWindow().getDecorView(), "红富士苹果", "x1");
        ((RatingBar) c.findViewById(R.id.rb_comment_user_lever)).setRating(4);
        ((EditText) c.findViewById(R.id.et_comment_user_text)).setText("很甜");
        c.findViewById(R.id.b_rightmenu).performClick();
        toast("评价成功");
        Map<String, Object> g = server.table("grades").get(0);
        // The stored stars, the text and the order's userGraded flag are joined into one string so
        // a single assertion covers all three. The flag is read only after the screen's post.
        assertEquals("4.0 很甜 true", g.get("grade") + " " + g.get("textGrade") + " " + o.get("userGraded"));
        assertTrue(c.isFinishing());

        sellerToken = login("卖家", "13900001111");
        asStore(s);
        MCommentStore cs = launch(MCommentStore.class, new Intent());
        // Fragment 0 lists the ungraded orders and fragment 1 the graded ones.
        View unrated = cs.getSupportFragmentManager().getFragments().get(0).getView();
        see(unrated, "" + o.get("orderNum"), "买家");
        unrated.findViewById(R.id.wb_comment_good_nocomment).performClick();
        // The grade button opens a Dialog; its rating is set before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rb_comment_dialog_level)).setRating(5);
        dialog.findViewById(R.id.t_comment_dialog_sure).performClick();
        // Waits for both the server flag and the dialog closing, because the grade post runs
        // asynchronously.
        waitUntil("the grade", () -> Boolean.TRUE.equals(o.get("businessIsgrade")) && !dialog.isShowing());
        assertEquals(5L, o.get("userGrade"));
    }

    // A good left without stars blocks the buyer's submit; the store's tabs split graded from ungraded
    // orders, a graded one showing its stars instead of the prompt.
    @Test
    public void unratedGoodsBlockSubmitAndStoreTabsSplitGrades() throws Exception {
        String s = store("鲜果店", "0");
        buyer();
        // Two completed orders. The seller grades one directly through the endpoint, and the other
        // stays open for the screens.
        Map<String, Object> graded = order(s, true), open = order(s, true);
        MCommentUser c = launch(MCommentUser.class, new Intent().putExtra(MCommentUser.OrderId, ((Number) open.get("orderId")).intValue()));
        see(c.getWindow().getDecorView(), "红富士苹果");
        // Submitting with no stars set is refused, and the grades table stays empty.
        c.findViewById(R.id.b_rightmenu).performClick();
        toast("请给所有商品打分");
        assertTrue(server.table("grades").isEmpty());

        sellerToken = login("卖家", "13900001111");
        assertTrue(asUser(sellerToken, "v1.0/orders/faceUserComment", "orderId", "" + graded.get("orderId"), "userGrade", "3").getBoolean("success"));
        asStore(s);
        MCommentStore cs = launch(MCommentStore.class, new Intent());
        View unrated = cs.getSupportFragmentManager().getFragments().get(0).getView();
        View rated = cs.getSupportFragmentManager().getFragments().get(1).getView();
        see(unrated, "" + open.get("orderNum"));
        see(rated, "" + graded.get("orderNum"));
        assertFalse(texts(unrated).contains("" + graded.get("orderNum")));
        assertFalse(texts(rated).contains("" + open.get("orderNum")));
        View r = row(rated, "" + graded.get("orderNum"));
        // A graded row hides the grade prompt and shows the seller's 3 stars.
        assertEquals(View.GONE, r.findViewById(R.id.wb_comment_good_nocomment).getVisibility());
        assertEquals(3f, ((RatingBar) r.findViewById(R.id.rb_comment_good_lever)).getRating(), 0);
    }

    // 提交 tapped while the order still loads (its loading mask closed with back) does nothing; the goods follow.
    @Test
    public void submitWhileTheOrderLoadsDoesNothing() throws Exception {
        String s = store("鲜果店", "0");
        buyer();
        Map<String, Object> o = order(s, true);
        // The latch holds the order-details handler so that the screen is still loading when
        // submit is tapped. The original handler answers once the latch is released, or the route
        // answers null after 10 seconds.
        CountDownLatch slow = new CountDownLatch(1);
        ReplacementServer.Handler details = server.routeOf("orders/orderDetails");
        server.route("orders/orderDetails", r -> slow.await(10, TimeUnit.SECONDS) ? details.handle(r) : null);
        MCommentUser c = launch(MCommentUser.class, new Intent().putExtra(MCommentUser.OrderId, ((Number) o.get("orderId")).intValue()));
        // Back closes the loading dialog, leaving the screen usable while the details request is
        // still pending.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.findViewById(R.id.b_rightmenu).performClick();
        slow.countDown();
        // Once the details arrive the goods are listed, and the early submit stored no grade.
        see(c.getWindow().getDecorView(), "红富士苹果");
        assertTrue(server.table("grades").isEmpty());
    }

    // J21: the buyer picks a completed order (open ones are not offered), a reason, describes the problem
    // and submits; the server stores the complaint and the app returns home.
    @Test
    public void complaintOnAPickedOrderIsStored() throws Exception {
        String s = store("鲜果店", "0");
        buyer();
        // One open order and one completed order; only the completed one may appear in the picker.
        Map<String, Object> open = order(s, false), done = order(s, true);
        MAfterActivist a = launch(MAfterActivist.class, new Intent());
        a.findViewById(R.id.afteractivity_chooseorder).performClick();
        // The pick request is captured so that the picker's result can be delivered back to the
        // screen by hand.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        MAfterSelectOrder sel = (MAfterSelectOrder) follow();
        see(sel.getWindow().getDecorView(), "" + done.get("orderNum"), "共1件商品");
        assertFalse(texts(sel).contains("" + open.get("orderNum")));
        row(sel.getWindow().getDecorView(), "" + done.get("orderNum")).findViewById(R.id.ll_item_order_layout).performClick();
        assertTrue(sel.isFinishing());
        // Hands the picker's result code and intent to the complaint screen as the answer to the
        // captured request.
        shadowOf(a).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        a.findViewById(R.id.afteractivity_choosewhy).performClick();
        reason();
        ((EditText) a.findViewById(R.id.afteractivity_desc)).setText("商家拒绝退货");
        a.findViewById(R.id.afteractivity_send).performClick();
        toast("提交成功,请等待处理。");
        Map<String, Object> c = server.table("complaints").get(0);
        // The stored complaint carries the picked order number, the chosen reason and the typed
        // description.
        assertEquals(done.get("orderNum") + " 拒绝退货 商家拒绝退货", c.get("orderNum") + " " + c.get("complaintReason") + " " + c.get("describe"));
        assertEquals(NavigationAc.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Submit checks run in order (order, reason, description); at most four images are attached, they are
    // uploaded first and the complaint carries their server paths.
    @Test
    public void complaintChecksFieldsAndUploadsUpToFourImages() throws Exception {
        String s = store("鲜果店", "0");
        buyer();
        Map<String, Object> done = order(s, true);
        MAfterActivist a = launch(MAfterActivist.class, new Intent());
        // Each send checks one field in turn. The toast names the first one missing, and no
        // complaint is stored.
        a.findViewById(R.id.afteractivity_send).performClick();
        assertEquals("请选择具体订单", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.afteractivity_chooseorder).performClick();
        // The picker's result is supplied directly with only the order number.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), MAfterSelectOrder.MAfterSelectOrderResult,
                new Intent().putExtra("orderNum", "" + done.get("orderNum")));
        a.findViewById(R.id.afteractivity_send).performClick();
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.afteractivity_choosewhy).performClick();
        reason();
        a.findViewById(R.id.afteractivity_send).performClick();
        assertEquals("请输入维权描述", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("complaints").isEmpty());

        ArrayList<String> images = new ArrayList<>();
        // Five images are offered, one more than the screen accepts.
        for (int i = 0; i < 5; i++) images.add(image(i));
        waitUntil("the add cell", () -> a.findViewById(R.id.afteractivity_addimagec) != null);
        a.findViewById(R.id.afteractivity_addimagec).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 107, new Intent().putStringArrayListExtra("multiSelect", images));
        assertEquals("最多只能添加4张哟。", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.afteractivity_desc)).setText("坏果");
        a.findViewById(R.id.afteractivity_send).performClick();
        waitUntil("the complaint", () -> !server.table("complaints").isEmpty());
        Map<String, Object> c = server.table("complaints").get(0);
        // Each of the four image fields holds a server path under complaint/. The images were
        // therefore uploaded and their paths placed in the complaint.
        for (String k : new String[]{"evidenceImageOne", "evidenceImageTwo", "evidenceImageTh", "evidenceImageFour"})
            assertTrue(k + " " + c.get(k), String.valueOf(c.get(k)).startsWith("complaint/"));
    }

    /** Confirms the reason picker's first reason. */
    private static void reason() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.t_after_reason_sure).performClick();
    }

    private static String image(int i) throws Exception {
        // Each image is a real 8×8 PNG in a temporary file, so the screen can read and upload it.
        File f = File.createTempFile("b8img" + i, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    // J22: a ticket claimed on the home page is the one the card package shows.
    @Test
    public void claimedTicketIsInTheCardPackage() throws Exception {
        String s = store("鲜果店", "0");
        // A full-cut ticket with threshold 100 and favorable 20 should show as the threshold text
        // and the figure 20.
        promotion(s, "ticketType", "满减", "buyFull", "100", "favorable", "20");
        buyer();
        claim(s);
        MCardPackage p = launch(MCardPackage.class, new Intent());
        see(p.getWindow().getDecorView(), "鲜果店", "满100减20", "20");
    }

    // Each coupon kind shows its own figure: the sum of a voucher, the discount, the favorable of a full
    // cut, nothing for a gift and the coupon text for a buy-and-get.
    @Test
    @Config(qualifiers = "h2000dp")
    public void eachCouponKindShowsItsFigure() throws Exception {
        // Each row holds the store name, the ticket type, then the promotion fields that type
        // uses.
        String[][] kinds = {{"甲店", "代金券", "voucherSum", "30"}, {"乙店", "折扣券", "discount", "8"}, {"丙店", "满减", "favorable", "20", "buyFull", "100"},
                {"丁店", "礼品券", "buyFull", "50"}, {"戊店", "买送", "buyNum", "3", "giveNum", "1"}};
        String[] ids = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            ids[i] = store(kinds[i][0], "1");
            promotion(ids[i], concat(new String[]{"ticketType", kinds[i][1]}, java.util.Arrays.copyOfRange(kinds[i], 2, kinds[i].length)));
        }
        buyer();
        for (String id : ids) claim(id);
        MCardPackage p = launch(MCardPackage.class, new Intent());
        View v = p.getWindow().getDecorView();
        see(v, "甲店", "乙店", "丙店", "丁店", "戊店");
        // Expected per row: the number text if it is visible, then the visibility of the money
        // sign and of the discount sign. The gift row has no visible number.
        String[] want = {"30 VISIBLE GONE", "8.0 GONE VISIBLE", "20 VISIBLE GONE", "GONE GONE", "买3送1 GONE GONE"};
        for (int i = 0; i < kinds.length; i++) {
            View r = row(v, kinds[i][0]);
            TextView num = r.findViewById(R.id.cardpackage_num);
            String got = (num.getVisibility() == View.VISIBLE ? num.getText() + " " : "") + vis(r, R.id.cardpackage_moneychar) + " " + vis(r, R.id.cardpackage_discountchar);
            assertEquals(kinds[i][1], want[i], got);
        }
        // The buy-and-get row also hides its description line.
        assertEquals(View.GONE, row(v, "戊店").findViewById(R.id.cardpackage_desc).getVisibility());
    }

    private static String vis(View r, int id) {
        return r.findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE";
    }

    // Picking a ticket for one store lists only that store's tickets and returns the ticket of its kind; a
    // ticket spent on an order leaves the package.
    @Test
    public void pickingForAStoreReturnsItsTicketAndSpentTicketsLeave() throws Exception {
        // Both stores sell at 200, so store a's 100 threshold is met when the ticket is spent.
        String a = store("甲店", "200"), b = store("乙店", "200");
        promotion(a, "ticketType", "满减", "buyFull", "100", "favorable", "20");
        promotion(b, "ticketType", "代金券", "voucherSum", "30");
        buyer();
        claim(a);
        claim(b);
        // ABLESTOREID limits the list to store a, and with ACTION 1 a tap on a row returns its
        // ticket as the activity result.
        MCardPackage p = launch(MCardPackage.class, new Intent().putExtra(MCardPackage.ABLESTOREID, Integer.parseInt(a)).putExtra(MCardPackage.ACTION, 1));
        see(p.getWindow().getDecorView(), "甲店");
        assertFalse(texts(p).contains("乙店"));
        row(p.getWindow().getDecorView(), "甲店").performClick();
        assertEquals(MCardPackage.ResultCode, shadowOf(p).getResultCode());
        Mfullcoupons t = (Mfullcoupons) shadowOf(p).getResultIntent().getSerializableExtra(MCardPackage.MCard);
        assertEquals("100.0 20.0", t.getBuyFull() + " " + t.getFavorable());

        Map<String, Object> o = order(a, false, "ticketId", "" + t.getTicketId());
        // 200 minus the favorable 20 gives the stored sum of 180.
        assertEquals(180.0, ((Number) o.get("sum")).doubleValue(), 0);
        MCardPackage all = launch(MCardPackage.class, new Intent());
        see(all.getWindow().getDecorView(), "乙店");
        // The unfiltered package still lists the other store's ticket but no longer the one spent
        // on the order.
        assertFalse(texts(all).contains("甲店"));
    }
}
