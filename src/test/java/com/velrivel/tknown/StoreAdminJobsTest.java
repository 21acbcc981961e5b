package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.mmine.MGoodsManage;
import com.velrivel.tknown.mmine.MManagerGoodsSearch;
import com.velrivel.tknown.mmine.MOrderDetailStore;
import com.velrivel.tknown.mmine.MRecommend;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mstore.StoreHome;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27-J32: the seller's store administration (goods, orders, customers, employees, marketing, data
 * query). A seller opens a store through the server's endpoints as MOpenStore sends them, the seller
 * centre fills MStoreEntry, and the management screens open from its grid.
 */
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the seller centre's whole grid is shown
public class StoreAdminJobsTest extends AppHost {
    private String storeId;
    private MSellerCenter center;

    @Before
    public void noStore() {
        MLoginManager.Oauth.setMStoreEntry(null);
    }

    /** Posts as the logged-in user (the app sends its token the same way). */

    /** Logs the seller in, opens a store (MOpenStore, MUpdateStoreInfo) and enters the seller centre. */
    private void sellerCentre() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo.jpg", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "lic.jpg", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/stores/savestt", "storeId", storeId, "openTime", "08:00", "closeTime", "22:00", "isdeliver", "true", "lat", "39.9",
                "lng", "116.4", "storeNum", "100000", "businessAddress", "长安街1号", "criticalPoint", "5", "promiseTime", "1小时",
                "buyFull", "50", "serviceCharge", "5");
        center = launch(MSellerCenter.class, null);
        waitUntil("the store entry", () -> MLoginManager.Oauth.getMStoreEntry() != null);
    }

    /** Releases one goods as MReleaseGoods sends it. */
    private String release(String name, String price, String barCode) throws Exception {
        return as("v1.0/goods/save", "goods.categorySonId", "101", "goods.storeId", storeId, "goods.goodsName", name,
                "goods.mainImage", "g.jpg", "selectGoodsSkus[0].goodsSku.color", "白", "selectGoodsSkus[0].goodsSku.barCode", barCode,
                "selectGoodsSkus[0].price", price, "selectGoodsSkus[0].inventoryCount", "10", "generalAttr.brand", "棉牌",
                "generalAttr.unit", "件", "generalAttr.producingArea", "上海", "isBarCode", "true").getString("data");
    }

    /** The owner invites a user by phone (MEmployManager) and the user accepts (MMessage). */
    private void hire(String name, String mobile) throws Exception {
        String token = user(name, mobile);
        String id = as("v1.0/employees/save", "status", mobile, "storeId", storeId).getJSONObject("data").optString("id");
        Map<String, Object> msg = server.first("messages", x -> id.equals("" + x.get("employeeId")));
        post("v1.0/employees/add", "msgId", "" + msg.get("msgId"), "operate", "1", "access_token", token);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void tap(String title) {
        GridView g = center.findViewById(R.id.g_g_store_mystoremanage);
        for (int i = 0; i < g.getChildCount(); i++)
            if (texts(g.getChildAt(i)).contains(title)) g.getChildAt(i).findViewById(R.id.b_store_itemImage).performClick();
    }

    /** Taps the seller centre's grid item with this title and returns the screen it opened. */
    private Activity menu(String title) {
        tap(title);
        waitUntil(title, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow();
    }

    /** Lets a frame pass, so lists lay out (and bind) the rows they were told changed, as a device does before the next tap. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The row of a list that shows this text. */
    private static View row(View list, String text) {
        if (list instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View c = ((ViewGroup) list).getChildAt(i);
                if (c.getParent() instanceof RecyclerView && texts(c).contains(text)) return c;
                View r = row(c, text);
                if (r != null) return r;
            }
        return null;
    }

    /** A buyer's order of count pieces of the goods, bought in the store (as MComfirmAnOrder sends it). */
    private JSONObject order(String buyer, String goodsId, String count) throws Exception {
        Object sku = server.first("skus", k -> goodsId.equals("" + k.get("goodsId"))).get("selectSkuId");
        return new JSONObject(post("v1.0/orders", "order.storeId", storeId, "order.buyType", "1", "orderGoods[0].selectSkuId", "" + sku,
                "orderGoods[0].count", count, "access_token", buyer)).getJSONObject("data");
    }

    /** Opens 营销推广 and fills in an activity of the type at index type, today only, with a picture and a text. */
    private Activity marketing(int type, int field, String value) throws Exception {
        Activity m = menu("营销推广");
        pick(m, type);
        ((MEditText) m.findViewById(field)).setText(value);
        for (int id : new int[]{R.id.marketing_starttime, R.id.marketing_endtime}) {
            click(m, id);
            ShadowDialog.getLatestDialog().findViewById(R.id.b_questsure).performClick();
        }
        click(m, R.id.marketing_addimage);
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), 109, new Intent().putExtra("singleSelect", jpeg()));
        ((TextView) m.findViewById(R.id.marketing_instructions)).setText("全场满额立减");
        return m;
    }

    /** Chooses the activity type at index type in the type dialog. */
    private static void pick(Activity m, int type) {
        click(m, R.id.marketing_type);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.textlist_listview);
        types.getAdapter().getView(type, null, types).findViewById(R.id.expandtext).performClick();
    }

    /** A picture file as the image picker returns it. */
    private static String jpeg() throws Exception {
        File f = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    private Map<String, Object> goods(String id) {
        return server.byId("goods", "goodsId", id);
    }

    // J27: the released goods are listed on sale, taken down, deleted, found by keyword and put up again.
    @Test
    public void goodsAreListedTakenDownDeletedAndFound() throws Exception {
        sellerCentre();
        String shirt = release("纯棉T恤", "59.9", "6901234567892");
        String wool = release("羊毛衫", "199", "6901234567893");
        MGoodsManage m = (MGoodsManage) menu("商品管理");
        waitUntil("the goods on sale", () -> row(m.getWindow().getDecorView(), "羊毛衫") != null);
        assertTrue(texts(m), texts(m).contains("纯棉T恤") && texts(m).contains("\n59.9\n") && texts(m).contains("\n199\n"));
        row(m.getWindow().getDecorView(), "纯棉T恤").findViewById(R.id.good_manage_salein).performClick();
        // the delete button acts on the position its row was bound at, so the list is laid out again first
        waitUntil("taken down", () -> {
            frame();
            return Boolean.FALSE.equals(goods(shirt).get("isputaway")) && row((View) row(m.getWindow().getDecorView(), "羊毛衫").getParent(), "纯棉T恤") == null;
        });
        assertEquals("59.9", ((TextView) row(m.getWindow().getDecorView(), "纯棉T恤").findViewById(R.id.t_pricenum)).getText().toString());
        row(m.getWindow().getDecorView(), "羊毛衫").findViewById(R.id.good_manage_delete).performClick();
        waitUntil("deleted", () -> Boolean.TRUE.equals(goods(wool).get("isDeleted")));

        ((MEditText) m.findViewById(R.id.e_goodsmanage_sortSearch)).requestFoucs(true);
        MManagerGoodsSearch s = (MManagerGoodsSearch) follow();
        ((MEditText) s.findViewById(R.id.b_searchtext)).setText("T恤");
        s.findViewById(R.id.b_searchbutton).performClick();
        waitUntil("the goods found", () -> row(s.getWindow().getDecorView(), "纯棉T恤") != null);
        TextView sale = row(s.getWindow().getDecorView(), "纯棉T恤").findViewById(R.id.t_good_manage_sale);
        assertTrue(texts(s), texts(s).contains("59.9"));
        assertEquals("上架", sale.getText().toString());
        sale.performClick();
        waitUntil("put up", () -> Boolean.TRUE.equals(goods(shirt).get("isputaway")) && "下架".equals(sale.getText().toString()));
    }

    // J27: a found goods is deleted and, its busy mask sent away with back, the one below it too; the third stays listed.
    @Test
    public void twoFoundGoodsDeletedInTurnLeaveTheThird() throws Exception {
        sellerCentre();
        String[] names = {"纯棉T恤", "长袖T恤", "短袖T恤"};
        for (int i = 0; i < 3; i++) release(names[i], "59.9", "690123456789" + (2 + i));
        MGoodsManage m = (MGoodsManage) menu("商品管理");
        ((MEditText) m.findViewById(R.id.e_goodsmanage_sortSearch)).requestFoucs(true);
        MManagerGoodsSearch s = (MManagerGoodsSearch) follow();
        ((MEditText) s.findViewById(R.id.b_searchtext)).setText("T恤");
        s.findViewById(R.id.b_searchbutton).performClick();
        View decor = s.getWindow().getDecorView();
        waitUntil("the goods found", () -> row(decor, names[0]) != null && row(decor, names[1]) != null && row(decor, names[2]) != null);
        ViewGroup list = (ViewGroup) row(decor, names[0]).getParent();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            for (String n : names) if (texts(list.getChildAt(i)).contains(n)) shown.add(n);
        row(decor, shown.get(0)).findViewById(R.id.good_manage_delete).performClick();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        row(decor, shown.get(1)).findViewById(R.id.good_manage_delete).performClick();
        waitUntil("both rows gone", () -> {
            frame();
            return row(decor, shown.get(0)) == null && row(decor, shown.get(1)) == null;
        });
        assertTrue(texts(s), row(decor, shown.get(2)) != null);
    }

    // J29: a buyer who follows the store is listed among its customers.
    @Test
    public void followersAreListedAsCustomers() throws Exception {
        sellerCentre();
        post("v1.0/attentions/save", "storeId", storeId, "access_token", user("买家王五", "13800000002"));
        Activity c = menu("客户管理");
        waitUntil("the customer", () -> texts(c).contains("买家王五"));
        assertTrue(texts(c), texts(c).contains("13800000002"));
    }

    // J29: a customer deleted in the customer manager (long press, 删除) no longer follows the store.
    @Test
    public void customerDeletedNoLongerFollows() throws Exception {
        sellerCentre();
        post("v1.0/attentions/save", "storeId", storeId, "access_token", user("买家王五", "13800000002"));
        Activity c = menu("客户管理");
        waitUntil("the customer", () -> row(c.getWindow().getDecorView(), "买家王五") != null);
        row(c.getWindow().getDecorView(), "买家王五").findViewById(R.id.rl_customer_item).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.t_delete_popup_love).performClick();
        waitUntil("deleted", () -> server.table("attentions").isEmpty() && !texts(c).contains("买家王五"));
    }

    // J30: an employee saved by phone number and accepted is listed and found by name.
    @Test
    public void employeesSavedAreListedAndSearched() throws Exception {
        sellerCentre();
        String token = user("李四", "13800000003");
        Activity m = menu("员工管理");
        click(m, R.id.b_rightbutton);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.t_submmess)).setText("13800000003");
        d.findViewById(R.id.b_questsure).performClick();
        waitUntil("the invitation", () -> server.first("messages", x -> x.get("employeeId") != null) != null);
        Map<String, Object> msg = server.first("messages", x -> x.get("employeeId") != null);
        post("v1.0/employees/add", "msgId", "" + msg.get("msgId"), "operate", "1", "access_token", token);
        Activity list = menu("员工管理");
        waitUntil("the employee", () -> texts(list).contains("李四"));
        assertTrue(texts(list), texts(list).contains("【员工】") && texts(list).contains("百货小店"));
        ((MEditText) list.findViewById(R.id.e_customermanage_sortSearch)).requestFoucs(true);
        Activity s = follow();
        ((MEditText) s.findViewById(R.id.b_searchtext)).setText("李");
        click(s, R.id.b_searchbutton);
        waitUntil("the employee found", () -> texts(s).contains("13800000003"));
    }
    // J28: the store finds a buyer's order by its number, opens it and cancels it.
    @Test
    public void storeFindsOpensAndCancelsAnOrder() throws Exception {
        sellerCentre();
        String shirt = release("纯棉T恤", "59.9", "6901234567892");
        String num = order(user("买家王五", "13800000002"), shirt, "2").getString("orderNum");
        Activity om = menu("订单管理");
        ((MEditText) om.findViewById(R.id.ordermanager_search)).requestFoucs(true);
        Activity s = follow();
        ((MEditText) s.findViewById(R.id.b_searchtext)).setText(num.substring(8));
        click(s, R.id.b_searchbutton);
        waitUntil("the order found", () -> row(s.getWindow().getDecorView(), "买家王五") != null);
        row(s.getWindow().getDecorView(), "买家王五").performClick();
        Activity d = follow();
        waitUntil("the order", () -> texts(d).contains(num));
        assertTrue(texts(d), texts(d).contains("导航中") && texts(d).contains("导航购物") && texts(d).contains("119.8"));
        click(d, R.id.order_detail_cancelorder);
        ShadowDialog.getLatestDialog().findViewById(R.id.b_comfirm).performClick();
        waitUntil("cancelled", () -> "取消订单".equals(server.first("orders", o -> true).get("orderState")));
    }

    // J31: an activity pushed from the marketing screen shows on the store's promotions; a second one waits a month.
    @Test
    public void activityPushedShowsOnStorePromotions() throws Exception {
        sellerCentre();
        Activity m = marketing(0, R.id.marketing_vouchers, "10");
        click(m, R.id.b_rightmenu);
        waitUntil("pushed", () -> m.isFinishing());
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        Activity home = launch(StoreHome.class, new Intent().putExtra(StoreHome.paramSTOREID, Integer.parseInt(storeId)));
        ((ViewPager) home.findViewById(R.id.v_store_viewpager)).setCurrentItem(2);
        waitUntil("the promotion", () -> texts(home).contains("10元代金券"));
        assertTrue(texts(home), texts(home).contains("全场满额立减"));
        tap("营销推广");
        waitUntil("one a month", () -> "您本月已经做过营销推广了，下个月再来吧~".equals(ShadowToast.getTextOfLatestToast()));
    }
    // J32: the data query sums today's completed orders and shows the most sold and the most liked goods.
    @Test
    public void dataQuerySumsCompletedOrders() throws Exception {
        sellerCentre();
        String shirt = release("纯棉T恤", "59.9", "6901234567892");
        String wool = release("羊毛衫", "199", "6901234567893");
        String buyer = user("买家王五", "13800000002");
        post("v1.0/goods/likeGoods", "goodsId", wool, "access_token", buyer);
        for (String count : new String[]{"2", "1"}) {
            String num = order(buyer, shirt, count).getString("orderNum");
            // the payment service's notice of the payment, which the stand-in server has no route for
            server.first("orders", o -> num.equals(o.get("orderNum"))).put("paid", true);
            post("v1.0/orders/payAccomplish", "orderNum", num, "access_token", buyer);
        }
        order(buyer, shirt, "1");
        Activity q = menu("数据查询");
        waitUntil("the figures", () -> texts(q).contains("¥ 179.70"));
        assertEquals("179.70", text(q, R.id.t_query_storeTodaySum));
        assertEquals("2", text(q, R.id.t_query_storeToday_buyNum));
        assertEquals("3", text(q, R.id.t_qureydata_sellSum));
        assertEquals("1人喜欢", text(q, R.id.t_qureydata_good_likenum));
        assertTrue(texts(q), texts(q).contains("纯棉T恤") && texts(q).contains("羊毛衫"));
    }
    // J32: 今日访客 counts each visitor of the store today once, and not the owner's own screens.
    @Test
    public void dataQueryCountsTodaysVisitors() throws Exception {
        sellerCentre();
        String buyer = user("买家王五", "13800000002");
        for (int i = 0; i < 2; i++) post("v1.0/stores/" + storeId, "access_token", buyer);
        Activity q = menu("数据查询");
        waitUntil("the figures", () -> text(q, R.id.t_query_storeToday_lookNum).length() > 0);
        assertEquals("1", text(q, R.id.t_query_storeToday_lookNum));
    }
    // The owner entrusts the store to an employee from the seller centre (任命店长, MEntrustShop), which then shows the manager.
    @Test
    public void ownerEntrustsTheStoreToAnEmployee() throws Exception {
        sellerCentre();
        hire("李四", "13800000003");
        click(center, R.id.b_rightmenu);
        Activity e = follow();
        waitUntil("the employees", () -> row(e.getWindow().getDecorView(), "李四") != null);
        row(e.getWindow().getDecorView(), "李四").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_comfirm).performClick();
        waitUntil("entrusted", e::isFinishing);
        assertEquals(server.first("users", u -> "李四".equals(u.get("userName"))).get("userId"), server.byId("stores", "storeId", storeId).get("managerId"));
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, shadowOf(e).getResultCode(), null);
        waitUntil("the manager shown", () -> "李四".equals(text(center, R.id.t_managertext)));
    }
    // The store's cancel checks the state again first: an order the buyer paid meanwhile is not cancelled.
    @Test
    public void storeCannotCancelAnOrderTheBuyerPaidMeanwhile() throws Exception {
        sellerCentre();
        String buyer = user("买家王五", "13800000002");
        JSONObject o = order(buyer, release("纯棉T恤", "59.9", "6901234567892"), "1");
        Activity d = launch(MOrderDetailStore.class, new Intent().putExtra(MOrderDetailStore.ORDERID, o.getInt("orderId")));
        waitUntil("the order", () -> texts(d).contains("导航中"));
        // the payment service's notice of the payment, which the stand-in server has no route for
        server.byId("orders", "orderId", o.get("orderId")).put("paid", true);
        post("v1.0/orders/payAccomplish", "orderNum", o.getString("orderNum"), "access_token", buyer);
        click(d, R.id.order_detail_cancelorder);
        ShadowDialog.getLatestDialog().findViewById(R.id.b_comfirm).performClick();
        waitUntil("the refusal", () -> "买家已付款，您不能进行取消订单操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("交易完成", server.byId("orders", "orderId", o.get("orderId")).get("orderState"));
    }

    // The way to the seller centre (Mine's 我的店铺) sends a logged-out user to MLogin.
    @Test
    public void loggedOutUserIsSentToLoginFromMyStore() {
        NavigationAc home = launch(NavigationAc.class, new Intent().putExtra(NavigationAc.PAGE_POSITION, 4));
        stripe(home.getWindow().getDecorView(), "我的店铺").performClick();
        assertEquals(MLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** MEmployManager's asynchronous stores/ check that the user owns the store (edit and delete wait on it). */
    private static boolean ownerChecked(Activity m) {
        try {
            java.lang.reflect.Field f = m.getClass().getDeclaredField("StoreUserCode");
            f.setAccessible(true);
            return f.getInt(m) == 1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View stripe(View v, String title) {
        if (v instanceof MStripesButton && texts(v).contains(title)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = stripe(((ViewGroup) v).getChildAt(i), title);
            if (r != null) return r;
        }
        return null;
    }
    // The owner makes an employee the store manager in the employee editor (long press, 编辑).
    @Test
    public void ownerMakesAnEmployeeManagerInTheEditor() throws Exception {
        sellerCentre();
        hire("李四", "13800000003");
        Activity m = menu("员工管理");
        waitUntil("the employee and the owner check", () -> row(m.getWindow().getDecorView(), "李四") != null && ownerChecked(m));
        row(m.getWindow().getDecorView(), "李四").findViewById(R.id.sv_layout_view_employslideitem).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.t_share_popup_love).performClick();
        Activity e = follow();
        waitUntil("the stores", () -> texts(e).contains("百货小店"));
        click(e, R.id.rl_a_employedit_rldz);
        click(e, R.id.b_rightmenu);
        waitUntil("updated", e::isFinishing);
        assertEquals("店长", server.table("employees").get(0).get("status"));
        assertEquals(server.table("employees").get(0).get("userId"), server.byId("stores", "storeId", storeId).get("managerId"));
    }
    // Delete acts on the employee long-pressed last, not on the first one long-pressed.
    @Test
    public void deleteActsOnTheEmployeeLongPressedLast() throws Exception {
        sellerCentre();
        hire("李四", "13800000003");
        hire("王五", "13800000004");
        Activity m = menu("员工管理");
        waitUntil("the employees and the owner check", () -> row(m.getWindow().getDecorView(), "王五") != null && ownerChecked(m));
        row(m.getWindow().getDecorView(), "李四").findViewById(R.id.sv_layout_view_employslideitem).performLongClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.performClick();
        row(m.getWindow().getDecorView(), "王五").findViewById(R.id.sv_layout_view_employslideitem).performLongClick();
        pop.findViewById(R.id.t_delete_popup_love).performClick();
        waitUntil("deleted", () -> server.table("employees").size() == 1);
        assertEquals(server.first("users", u -> "李四".equals(u.get("userName"))).get("userId"), server.table("employees").get(0).get("userId"));
    }
    // A gift voucher needs a gift, picked among the store's goods on sale (MRecommend, request 400, result 401).
    @Test
    public void giftVoucherNeedsAGiftPickedFromTheStoreGoods() throws Exception {
        sellerCentre();
        release("纯棉T恤", "59.9", "6901234567892");
        Activity m = marketing(4, R.id.marketing_giftcertificate, "100");
        click(m, R.id.b_rightmenu);
        assertEquals("请选择礼品", ShadowToast.getTextOfLatestToast());
        click(m, R.id.marketing_gift);
        Intent pick = shadowOf(m).getNextStartedActivity();
        Activity r = launch(MRecommend.class, pick);
        waitUntil("the goods", () -> row(r.getWindow().getDecorView(), "纯棉T恤") != null);
        assertTrue(texts(r), texts(r).contains("￥59.9"));
        row(r.getWindow().getDecorView(), "纯棉T恤").performClick();
        shadowOf(m).receiveResult(pick, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        click(m, R.id.b_rightmenu);
        waitUntil("pushed", m::isFinishing);
        assertEquals("满100送纯棉T恤", server.table("activities").get(0).get("coupon"));
    }

    // Values typed under a type shown earlier are not pushed with the type chosen last.
    @Test
    public void onlyTheChosenTypesValuesArePushed() throws Exception {
        sellerCentre();
        Activity m = marketing(4, R.id.marketing_giftcertificate, "50");
        pick(m, 2);
        ((TextView) m.findViewById(R.id.marketing_buyfullmoney)).setText("100");
        ((TextView) m.findViewById(R.id.marketing_buyfullmoneyreduce)).setText("10");
        click(m, R.id.b_rightmenu);
        waitUntil("pushed", m::isFinishing);
        assertEquals("满100减10", server.table("activities").get(0).get("coupon"));
    }
}
