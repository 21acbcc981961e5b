/*
 * Robolectric tests that drive the app's scan, share, question, help and feedback screens against
 * the server stub that AppHost exposes as `server`. Each test builds its data through the real
 * request paths (`loginAs`, then `as` calls), launches activities, clicks their views and follows
 * the screens they start. Results between activities are handed back by hand with `receiveResult`.
 * Work that completes asynchronously is awaited with `waitUntil` before its effects are checked,
 * either in the stub's tables or in toasts and dialogs.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.mfaqs.MMyQuestions;
import com.velrivel.tknown.mfaqs.MPostQuestion;
import com.velrivel.tknown.mmain.MChooseTrade;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mmine.MGoodsDescription;
import com.velrivel.tknown.mmine.MHelp;
import com.velrivel.tknown.scanpackage.CaptureActivity;
import com.velrivel.tknown.scanpackage.MScanGoodShow;
import com.velrivel.tknown.wxapi.MSharedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 scan, J15 share, J33 questions and help, J34 feedback. */
public class ServiceJobsTest extends AppHost {
    /**
     * Thirteen digits, as EAN-13 requires. The same value is stored on the goods and drawn into
     * the preview frame, so a correct decode finds that goods.
     */
    private static final String EAN = "6901234567892";


    /** A seller's store with one goods carrying the barcode, as MOpenStore and MReleaseGoods send them. */
    private int goodsWithBarcode(String name, String barCode) throws Exception {
        // Opening a store needs a logged-in seller. The new store's id comes back as the string in
        // `data` and is passed on as `goods.storeId`.
        loginAs("卖家", "13900001111", "abc12345");
        String storeId = as("v1.0/stores/saveos", "storeName", "便民小店", "tradeId", "2", "storeLogo", "logo.jpg", "type", "企业").getString("data");
        // Saves one SKU holding the barcode, with `isBarCode` set, and returns the new goods id
        // read from `data` as an int.
        return as("v1.0/goods/save", "goods.categorySonId", "201", "goods.storeId", storeId, "goods.goodsName", name,
                "goods.mainImage", "g.jpg", "selectGoodsSkus[0].price", "2.5", "selectGoodsSkus[0].inventoryCount", "10",
                "selectGoodsSkus[0].goodsSku.barCode", barCode, "isBarCode", "true").getInt("data");
    }

    /** An NV21 preview frame showing the EAN-13 code, drawn with zxing's writer. */
    private static byte[] frame(String code, int w, int h) throws Exception {
        // The symbol is 40 pixels narrower than the frame, leaving a 20-pixel white margin on each
        // side, and half the frame's height.
        BitMatrix m = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, w - 40, h / 2);
        // NV21 holds a full-size luma plane of w*h bytes followed by w*h/2 bytes of interleaved
        // chroma. For 320x240 that is 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) nv21[(y + h / 4) * w + x + 20] = 0;
        return nv21;
    }

    private static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    // J14: the scan screen decodes the frame and hands the code back to the caller, which searches by it.
    @Test
    public void scannedBarcodeSearchesGoodsByCode() throws Exception {
        goodsWithBarcode("农夫山泉550ml", EAN);
        NavigationAc home = launch(NavigationAc.class, null);
        home.findViewById(R.id.b_request_title_scan).performClick();
        // The scan screen is started for a result, and 521 is the request code the home expects
        // back.
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(521, req.requestCode);
        CaptureActivity cap = launch(CaptureActivity.class, req.intent);
        // A frame of all zero bytes shows no symbol, so decoding must fail and leave the screen
        // open.
        assertFalse(cap.decodeFrame(new byte[320 * 240 * 3 / 2], 320, 240));
        assertTrue(cap.decodeFrame(frame(EAN, 320, 240), 320, 240));
        assertTrue(cap.isFinishing());
        // Robolectric does not deliver results between activities by itself. This passes the
        // capture screen's result code and intent to the home as if the scan had returned.
        shadowOf(home).receiveResult(req.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
        // Handling the scan result must open MScanGoodShow, which then searches by the decoded
        // code.
        Activity show = follow();
        assertTrue(show instanceof MScanGoodShow);
        waitUntil("goods found by the code", () -> texts(show).contains("农夫山泉550ml"));
    }

    // J15: sharing goods from its detail: no share platform here, so the share screen reports the failure and closes.
    @Test
    public void sharingGoodsReportsNoPlatform() throws Exception {
        int goodsId = goodsWithBarcode("有机大米", "6901234567809");
        // The detail screen loads the goods by the id carried in the `GoodsId` extra.
        MGoodsDetail d = launch(MGoodsDetail.class, to(MGoodsDetail.class).putExtra(MGoodsDetail.GoodsId, goodsId));
        waitUntil("detail", () -> texts(d).contains("有机大米"));
        d.findViewById(R.id.ib_goods_detail_share).performClick();
        Activity share = follow();
        assertEquals("有机大米", share.getIntent().getStringExtra(MSharedActivity.ShareTitle));
        share.findViewById(R.id.ib_wx_shared).performClick();
        // The failure is reported asynchronously, so the test waits for the share screen to close
        // before reading the toast.
        waitUntil("share answered", share::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    // J33: the home's 求购 sends a guest to the login and opens the question form once logged in; a question posted
    // with its trade and distance is stored and listed under "my questions".
    @Test
    public void postedQuestionIsStoredAndListed() throws Exception {
        NavigationAc home = launch(NavigationAc.class, null);
        home.findViewById(R.id.b_request_title_request).performClick();
        // MLogin is compared by simple name because its class is not imported here.
        assertEquals("MLogin", follow().getClass().getSimpleName());
        loginAs("提问者", "13700002222", "abc12345");
        // The same button, pressed again after logging in, must now open the question form instead
        // of the login.
        home.findViewById(R.id.b_request_title_request).performClick();
        MPostQuestion q = (MPostQuestion) follow();
        ((EditText) q.findViewById(R.id.postquest_desc)).setText("哪里有卖羽毛球拍?");
        q.findViewById(R.id.postquest_choosetrade).performClick();
        ShadowActivity.IntentForResult req = shadowOf(q).getNextStartedActivityForResult();
        MChooseTrade trade = launch(MChooseTrade.class, req.intent);
        ListView trades = first(trade.getContentView(), ListView.class);
        waitUntil("trades", () -> trades.getAdapter() != null);
        // Builds row 6 straight from the adapter and clicks its text. Per the assertion on
        // `tradeName` below, that row must be the 运动户外 trade in the list the stub serves.
        View row = trades.getAdapter().getView(6, null, trades);
        row.findViewById(R.id.expandtext).performClick();
        // Hands the chosen trade back to the form, the same way as the scan result above.
        shadowOf(q).receiveResult(req.intent, shadowOf(trade).getResultCode(), shadowOf(trade).getResultIntent());
        q.findViewById(R.id.postquest_choosedistance).performClick();
        // Row 2 of the distance dialog must correspond to the 500 checked in `sendDistance`.
        pick(ShadowDialog.getLatestDialog(), 2);
        q.findViewById(R.id.b_rightmenu).performClick();
        // Posting is asynchronous, so the table is polled until the first question appears.
        waitUntil("question stored", () -> !server.table("questions").isEmpty());
        Map<String, Object> stored = server.table("questions").get(0);
        assertEquals("哪里有卖羽毛球拍?", stored.get("describe"));
        assertEquals("运动户外", stored.get("tradeName"));
        assertEquals("500", String.valueOf(stored.get("sendDistance")));
        waitUntil("closed", q::isFinishing);
        MMyQuestions mine = launch(MMyQuestions.class, to(MMyQuestions.class));
        // The list shows each question prefixed with "Q : ". A new question has no
        // recommendations, hence the 0 count.
        waitUntil("listed", () -> texts(mine).contains("Q : 哪里有卖羽毛球拍?"));
        assertTrue(texts(mine).contains("0个商家推荐"));
    }

    /**
     * Depth-first, pre-order search: the root is tested first, then each child subtree in index
     * order. Returns the first view of type c, or null when none matches.
     */
    private static <T> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = first(((android.view.ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the row at position of the list dialog (MListTextView). */
    private static void pick(Dialog dialog, int position) {
        // The row is built with a null convertView instead of through layout. The click therefore
        // reaches whatever listener the adapter binds to that row's `expandtext` view.
        ListView l = dialog.findViewById(R.id.textlist_listview);
        l.getAdapter().getView(position, null, l).findViewById(R.id.expandtext).performClick();
    }

    // J33 rules: the question form asks for the description, then the trade, then the distance, and sends nothing before.
    @Test
    public void questionFormAsksForMissingFieldsInOrder() throws Exception {
        loginAs("提问者", "13700002222", "abc12345");
        MPostQuestion q = launch(MPostQuestion.class, to(MPostQuestion.class));
        // With every field empty, the first rule to fail is the description.
        q.findViewById(R.id.b_rightmenu).performClick();
        assertEquals("请输入商品描述", ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.postquest_desc)).setText("有没有修自行车的?");
        q.findViewById(R.id.b_rightmenu).performClick();
        assertEquals("请选择所属行业", ShadowToast.getTextOfLatestToast());
        // Neither rejected submission may reach the server.
        assertTrue(server.table("questions").isEmpty());
    }

    // J33: help shows the page shipped in the app's assets.
    @Test
    public void helpShowsBundledPage() throws Exception {
        MHelp help = launch(MHelp.class, to(MHelp.class));
        WebView web = help.findViewById(R.id.webView_help);
        // The WebView must load help.html from the app's assets, not a remote URL.
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // Reads the asset itself to check that the bundled page contains the expected heading
        // text.
        try (InputStream in = help.getAssets().open("help.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("如何开店"));
        }
    }

    // J34: feedback is stored by the server with its user, and the screen thanks the user.
    @Test
    public void feedbackIsStored() throws Exception {
        loginAs("反馈者", "13600003333", "abc12345");
        MGoodsDescription f = launch(MGoodsDescription.class, to(MGoodsDescription.class));
        f.findViewById(R.id.b_rightmenu).performClick();
        // Empty feedback is refused with a toast before anything is sent.
        assertEquals("请输入你的意见或建议", ShadowToast.getTextOfLatestToast());
        // The form's only text input is located by type, the first EditText under the content
        // view.
        first(f.getContentView(), EditText.class).setText("希望增加夜间配送");
        f.findViewById(R.id.b_rightmenu).performClick();
        waitUntil("thanks", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("感谢您的反馈"));
        Map<String, Object> stored = server.table("feedbacks").get(0);
        assertEquals("希望增加夜间配送", stored.get("feedback"));
        // Both ids are compared as strings, so the check holds whatever numeric type the stub
        // stores for `userId`.
        assertEquals(String.valueOf(MLoginManager.Oauth.getMUser().getUserId()), String.valueOf(stored.get("userId")));
    }
}
