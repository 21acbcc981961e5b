package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivel.paystub.PayChannel;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.entities.MStoreEntry;
import com.velrivel.tknown.mmain.MComfirmAnOrder;
import com.velrivel.tknown.mmain.MComfirmAnOrderOfHome;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mmain.NavigationBuy;
import com.velrivel.tknown.mmine.MHistory;
import com.velrivel.tknown.mmine.MOrderDetailUser;
import com.velrivel.tknown.mmine.MOrderManager;
import com.velrivel.tknown.mmine.MPayOrder;
import com.velrivel.tknown.smartpay.MSmartPayUtil;
import com.velrivel.tknown.utiltool.CalculateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16-J19: buying in the store with navigation, home delivery, paying and the order lists. A seller opens
 * a store and releases goods through the server's endpoints as the seller screens send them; a buyer then
 * buys from the goods detail screen. The payment stand-in answers unpaid; one test pays through a shadow of it.
 */
public class BuyingJobsTest extends AppHost {
    private String storeId, goodsId, sellerToken;

    /** A delivering store at 30.0/120.0 (MOpenStore, StoreSetting) with one goods of one model "一斤" (MReleaseGoods). */
    private void store(String price, String buyFull) throws Exception {
        loginAs("卖家", "13900001111", "abc12345");
        sellerToken = MLoginManager.Oauth.getApplicationSession();
        storeId = as("v1.0/stores/saveos", "storeName", "鲜果店", "tradeId", "2", "storeLogo", "logo.jpg", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "lic.jpg", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/stores/savestt", "storeId", storeId, "openTime", "08:00", "closeTime", "22:00", "isdeliver", "true", "lat", "30.0",
                "lng", "120.0", "businessAddress", "中山路1号", "criticalPoint", "5", "promiseTime", "1小时", "buyFull", buyFull, "serviceCharge", "5");
        goodsId = as("v1.0/goods/save", "goods.categorySonId", "303", "goods.storeId", storeId, "goods.goodsName", "红富士苹果",
                "goods.mainImage", "g.jpg", "selectGoodsSkus[0].goodsSku.type", "一斤", "selectGoodsSkus[0].price", price,
                "selectGoodsSkus[0].inventoryCount", "10", "generalAttr.brand", "果园", "generalAttr.unit", "斤",
                "generalAttr.producingArea", "烟台").getString("data");
    }

    /** The buyer logs in, near the store. */
    private void buyer() throws Exception {
        loginAs("买家", "13800002222", "abc12345");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.01);
        l.setLongitude(120.01);
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        runStartedServices();
        waitUntil("a location", () -> MLoginManager.Oauth.getAMapLocation() != null);
    }

    /** An order placed by the buyer as MComfirmAnOrder sends it (buyType 1 in the store, 2 home delivery). */
    private Map<String, Object> order(String buyType, String count) throws Exception {
        String sku = String.valueOf(server.table("skus").get(0).get("selectSkuId"));
        assertTrue(as("v1.0/orders", "order.storeId", storeId, "order.buyType", buyType, "order.orderState", buyType,
                "orderGoods[0].selectSkuId", sku, "orderGoods[0].count", count).getBoolean("success"));
        return server.table("orders").get(server.table("orders").size() - 1);
    }

    private static void installWallet() {
        PackageInfo p = new PackageInfo();
        p.packageName = CalculateUtil.zfbPackageName;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Confirms the latest MConfirmView dialog (its right button). */
    private static void confirm(String message) {
        waitUntil(message, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.b_comfirm).performClick();
    }

    private MGoodsDetail goodsDetail() {
        MGoodsDetail d = launch(MGoodsDetail.class, new Intent().putExtra(MGoodsDetail.GoodsId, Integer.parseInt(goodsId)));
        see(d, "红富士苹果");
        return d;
    }

    /** On the confirm screen: opens the model dialog of the goods, picks "一斤", adds one and confirms. */
    private static void pickTwo(MComfirmAnOrder c) {
        waitUntil("the goods row", () -> c.findViewById(R.id.order_selectmodel) != null);
        long t = SystemClock.uptimeMillis();
        c.findViewById(R.id.order_selectmodel).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.modeldialog_styleTab)).getChildAt(0).performClick();
        d.findViewById(R.id.add).performClick();
        d.findViewById(R.id.modeldialog_sure).performClick();
    }

    // J16: buy from the goods detail, the order goes to the server, the navigation screen shows the route to
    // the store and starts navigation; cancelling the buy cancels the order on the server.
    @Test
    public void buyInStoreNavigatesAndCancels() throws Exception {
        store("12.5", "50");
        buyer();
        goodsDetail().findViewById(R.id.b_navigation_buy).performClick();
        MComfirmAnOrder c = (MComfirmAnOrder) follow();
        pickTwo(c);
        see(c, "x2", "￥25");
        assertEquals("30", ((TextView) c.findViewById(R.id.goods_detail_buy_pay)).getText().toString());
        c.findViewById(R.id.b_startnavigation).performClick();
        waitUntil("the order", () -> server.table("orders").size() == 1 && c.isFinishing());
        Map<String, Object> o = server.table("orders").get(0);
        assertEquals("导航中 25.0 30.0", o.get("orderState") + " " + o.get("total") + " " + o.get("sum"));
        NavigationBuy n = (NavigationBuy) follow();
        see(n, "分钟");
        n.findViewById(R.id.b_navigation_begin).performClick();
        see(follow(), "全程");
        n.findViewById(R.id.b_navigation_cancelbuy).performClick();
        confirm("您确定要取消购买?");
        waitUntil("cancelled", () -> "取消订单".equals(o.get("orderState")) && n.isFinishing());
        assertEquals(10L, server.table("skus").get(0).get("inventoryCount"));
    }

    // J17: home delivery shows the buyer's default address and places a delivery order to it.
    @Test
    public void homeDeliveryOrdersToTheDefaultAddress() throws Exception {
        store("12.5", "50");
        buyer();
        assertTrue(as("v1.0/receiveAddress/save", "userId", "" + MLoginManager.Oauth.getMUser().getUserId(), "receiveName", "李四",
                "mobilphone", "13800002222", "provinceId", "1", "cityId", "101", "areaId", "10101", "streetId", "1010101",
                "addressDetail", "幸福路8号", "postcode", "310000", "isDefault", "true").getBoolean("success"));
        goodsDetail().findViewById(R.id.b_navigation_homediver).performClick();
        MComfirmAnOrderOfHome c = (MComfirmAnOrderOfHome) follow();
        see(c, "李四", "幸福路8号", "配送范围5.0公里内");
        pickTwo(c);
        c.findViewById(R.id.b_startnavigation).performClick();
        waitUntil("the order", () -> server.table("orders").size() == 1);
        Map<String, Object> o = server.table("orders").get(0);
        assertEquals("等待送货 送货上门 李四 30.0", o.get("orderState") + " " + o.get("buyType") + " " + o.get("receiveName") + " " + o.get("sum"));
        waitUntil("the success dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下单成功"));
    }

    // J16/J17: the order detail shows the total in cents, like the sum, and a delivery address with its detail once.
    @Test
    public void orderDetailShowsTotalInCentsAndAddressOnce() throws Exception {
        store("9.8", "50");
        buyer();
        Object address = as("v1.0/receiveAddress/save", "receiveName", "李四", "mobilphone", "13800002222", "streetId", "1010101",
                "addressDetail", "幸福路8号", "isDefault", "true").getJSONObject("data").get("id");
        int id = as("v1.0/orders", "order.storeId", storeId, "order.buyType", "2", "order.addressId", "" + address, "orderGoods[0].selectSkuId",
                "" + server.table("skus").get(0).get("selectSkuId"), "orderGoods[0].count", "3").getJSONObject("data").getInt("orderId");
        MOrderDetailUser d = launch(MOrderDetailUser.class, new Intent().putExtra(MOrderDetailUser.ORDERID, id));
        see(d, "等待送货");
        assertEquals("29.4", ((TextView) d.findViewById(R.id.order_detail_totalprice)).getText().toString());
        assertEquals("北京市北京市朝阳区建外街道幸福路8号", ((TextView) d.findViewById(R.id.address_addressdetail)).getText().toString());
    }

    // J18: an order of zero total is paid from the pay screen by confirming receipt; the server completes it.
    @Test
    public void payScreenCompletesZeroTotalOrder() throws Exception {
        store("0", "0");
        buyer();
        Map<String, Object> o = order("1", "1");
        installWallet();
        MPayOrder p = launch(MPayOrder.class, new Intent());
        see(p, "鲜果店", "未收货", "" + o.get("orderNum"));
        find(p.getWindow().getDecorView(), "确定收货").performClick();
        confirm("请确认您是否已收到商品?");
        waitUntil("completed", () -> "交易完成".equals(o.get("orderState")));
        waitUntil("toast", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J19: the buyer's order is listed in the history, shown in detail and cancelled there; the store's
    // order manager lists it as cancelled.
    @Test
    public void myOrdersListDetailCancelAndStoreList() throws Exception {
        store("12.5", "50");
        buyer();
        Map<String, Object> o = order("1", "2");
        MHistory h = launch(MHistory.class, new Intent());
        row(find(h.getWindow().getDecorView(), "" + o.get("orderNum"))).performClick();
        MOrderDetailUser d = (MOrderDetailUser) follow();
        see(d, "导航中", "导航购物", "" + o.get("orderNum"), "25.0", "红富士苹果", "x2");
        d.findViewById(R.id.order_detail_cancelorder).performClick();
        confirm("您确定取消该订单?");
        waitUntil("cancelled", () -> "取消订单".equals(o.get("orderState")));
        see(d, d.getString(R.string.t_cancelorder));
        loginAs("卖家", "13900001111", "abc12345");
        MStoreEntry e = new MStoreEntry();
        e.setStoreId(Integer.parseInt(storeId));
        MLoginManager.Oauth.setMStoreEntry(e);
        see(launch(MOrderManager.class, new Intent()), "" + o.get("orderNum"), "取消订单", "买家");
    }

    // J19: back on my orders after a cancel, in the tab 全部 or 未收货 where the order was tapped, 全部 lists it
    // once, cancelled, and 未收货 no more.
    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone's screen: both orders are shown
    public void myOrdersShowTheCancelOnReturn() throws Exception {
        store("12.5", "50");
        buyer();
        String[] nums = {"" + order("1", "1").get("orderNum"), "" + order("1", "2").get("orderNum")};
        ActivityController<MHistory> c = Robolectric.buildActivity(MHistory.class, new Intent()).setup();
        for (int tab = 0; tab < 2; tab++) {
            ((ViewPager) c.get().findViewById(R.id.vp_order_viewpager)).setCurrentItem(tab);
            see(c.get(), nums[tab]);
            row(find(c.get().getSupportFragmentManager().getFragments().get(tab).getView(), nums[tab])).performClick();
            MOrderDetailUser d = (MOrderDetailUser) follow();
            see(d, "导航中");
            d.findViewById(R.id.order_detail_cancelorder).performClick();
            confirm("您确定取消该订单?");
            see(d, d.getString(R.string.t_cancelorder));
            c.pause().stop().restart().start().resume();
            see(c.get(), nums[tab], "取消订单");
            String t = texts(c.get());
            assertEquals(t, t.indexOf(nums[tab]), t.lastIndexOf(nums[tab]));
            View shown = row(find(c.get().getWindow().getDecorView(), nums[tab]));
            assertTrue(texts(shown), texts(shown).contains("取消订单"));
        }
    }

    private String paid;

    /** Runs MSmartPayUtil on an order and returns what it reported. */
    private String pay(Map<String, Object> o) {
        paid = null;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MSmartPayUtil.pay(a, "" + o.get("orderId"), ((Number) o.get("sum")).doubleValue(), "" + o.get("orderNum"), "红富士苹果-", "销售", new MSmartPayUtil.PayCallBack() {
            public void paySuccess(String orderNum) {
                paid = "paid " + orderNum;
            }

            public void payFailure(String errorMgs) {
                paid = errorMgs;
            }
        });
        waitUntil("the payment", () -> paid != null);
        return paid;
    }

    // MSmartPayUtil: only a navigating or delivering order is paid, through the wallet; the stand-in
    // answers unpaid.
    @Test
    public void payFollowsOrderState() throws Exception {
        store("12.5", "50");
        buyer();
        installWallet();
        Map<String, Object> o = order("1", "1");
        assertEquals("支付已取消", pay(o));
        assertEquals("导航中", o.get("orderState"));
        as("v1.0/orders/cancelOrder", "orderId", "" + o.get("orderId"));
        assertEquals("订单已取消", pay(o));
    }

    /** A wallet that answers paid ("9000"); it lies among the tests alone. */
    @Implements(PayChannel.class)
    public static class PaidWallet {
        @Implementation
        protected static String pay(Activity activity, String orderInfo) {
            return "9000";
        }
    }

    // A wallet that says paid counts only once the server has the payment; a paid order is not paid again.
    @Test
    @Config(shadows = PaidWallet.class, instrumentedPackages = "com.velrivel.paystub")
    public void paidCountsOnlyAfterServerCheck() throws Exception {
        store("12.5", "50");
        buyer();
        installWallet();
        Map<String, Object> o = order("1", "1");
        assertEquals("很抱歉，此次交易不成功", pay(o));
        // the provider's notice reaches the server before the app's check
        com.velrivel.stubserver.ReplacementServer.Handler check = server.routeOf("orders/paySucceed");
        server.route("orders/paySucceed", r -> server.payNotify(r.s("orderNum")) ? check.handle(r) : null);
        assertEquals("paid " + o.get("orderNum"), pay(o));
        assertEquals("交易完成", o.get("orderState"));
        assertEquals("交易已完成", pay(o));
    }

    // The confirm screens refuse an order without a model, a delivery without an address; the detail
    // screen checks the state again before cancelling.
    @Test
    public void incompleteOrdersAndStaleCancelAreRefused() throws Exception {
        store("12.5", "50");
        buyer();
        goodsDetail().findViewById(R.id.b_navigation_buy).performClick();
        MComfirmAnOrder c = (MComfirmAnOrder) follow();
        waitUntil("the goods row", () -> c.findViewById(R.id.order_selectmodel) != null);
        c.findViewById(R.id.b_startnavigation).performClick();
        assertEquals("请先选择商品型号,数量", ShadowToast.getTextOfLatestToast());
        goodsDetail().findViewById(R.id.b_navigation_homediver).performClick();
        MComfirmAnOrderOfHome h = (MComfirmAnOrderOfHome) follow();
        pickTwo(h);
        h.findViewById(R.id.b_startnavigation).performClick();
        assertEquals("您未选择地址，我们需要一个地址来送货哦。", ShadowToast.getTextOfLatestToast());
        Map<String, Object> o = order("1", "1");
        MOrderDetailUser d = launch(MOrderDetailUser.class, new Intent().putExtra(MOrderDetailUser.ORDERID, ((Number) o.get("orderId")).intValue()));
        see(d, "导航中");
        asUser(sellerToken, "v1.0/orders/cancelOrder", "orderId", "" + o.get("orderId"));
        d.findViewById(R.id.order_detail_cancelorder).performClick();
        confirm("您确定取消该订单?");
        waitUntil("toast", () -> "订单已被商家取消取消失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.table("orders").stream().filter(m -> "导航中".equals(m.get("orderState"))).count());
    }
}
