package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mmine.MFocusOnBusiness;
import com.velrivel.tknown.mmine.MFocusOnBusinessAdd;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9-J13: goods detail, liked goods, followed stores, search, store home. A seller opens a store and
 * releases goods through the server's endpoints as the seller screens send them; a buyer then browses.
 */
public class BrowseJobsTest extends AppHost {
    private String storeId, goodsId;

    /** Posts as the logged-in user (the app sends its token the same way). */

    /** A seller opens a company store at lat/lng (MOpenStore, then MUpdateStoreInfo's address, hours and delivery). */
    private void sellerStore(String storeName, double lat, double lng) throws Exception {
        loginAs("卖家", "13900000001", "abc12345");
        storeId = as("v1.0/stores/saveos", "storeName", storeName, "tradeId", "1", "storeLogo", "logo.jpg", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "lic.jpg", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/stores/savestt", "storeId", storeId, "openTime", "08:00", "closeTime", "22:00", "isdeliver", "true", "lat", "" + lat,
                "lng", "" + lng, "storeNum", "100000", "businessAddress", "长安街1号", "criticalPoint", "5", "promiseTime", "1小时",
                "buyFull", "50", "serviceCharge", "5");
    }

    /** The seller releases a goods with one model (MReleaseGoods). */
    private void release(String name, String categorySonId, String price) throws Exception {
        goodsId = as("v1.0/goods/save", "goods.categorySonId", categorySonId, "goods.storeId", storeId, "goods.goodsName", name,
                "goods.mainImage", "g.jpg", "goods.goodsText", name + "的描述", "selectGoodsSkus[0].goodsSku.color", "白",
                "selectGoodsSkus[0].price", price, "selectGoodsSkus[0].inventoryCount", "10", "generalAttr.brand", "棉牌",
                "generalAttr.unit", "件", "generalAttr.producingArea", "上海", "isBarCode", "false").getString("data");
    }

    /** The seller's marketing activity with its image (MMarketing: a multipart post of activityInforms/save). */
    private void promotion(String text) throws Exception {
        String b = "----b3", today = java.time.LocalDate.now().toString(), end = java.time.LocalDate.now().plusDays(7).toString();
        StringBuilder body = new StringBuilder();
        String[] kv = {"storeId", storeId, "startTime", today, "endTime", end, "ticketType", "折扣券", "discount", "8.5", "activityText", text,
                "access_token", MLoginManager.Oauth.getApplicationSession()};
        for (int i = 0; i < kv.length; i += 2)
            body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"activity\"; filename=\"a.jpg\"\r\n\r\nJPEG\r\n--").append(b).append("--\r\n");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("server.url") + "v1.0/activityInforms/save").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"success\":true"));
    }

    /** The buyer buys the goods in the store, the payment provider reports it paid, and the buyer rates it (MCommentUser). */
    private void boughtAndRated(String text) throws Exception {
        JSONObject o = as("v1.0/orders", "order.storeId", storeId, "order.buyType", "1", "orderGoods[0].count", "1",
                "orderGoods[0].selectSkuId", String.valueOf(server.table("skus").get(0).get("selectSkuId"))).getJSONObject("data");
        assertTrue(server.payNotify(o.getString("orderNum")));
        as("v1.0/orders/gradeHistory", "orderId", o.getString("orderId"), "gradeHistory[0].goodsId", goodsId,
                "gradeHistory[0].businessGrade", "4", "gradeHistory[0].textGrade", text);
    }

    /** The seller's session ends (as AppHost starts each test), then a buyer logs in. */
    private void buyer() throws Exception {
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
        loginAs("买家", "13800000002", "abc12345");
    }

    private static void at(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        MLoginManager.Oauth.setAMapLocation(new AMapLocation(l));
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View find(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in:\n" + texts(a));
        return v;
    }

    private static void type(Activity a, int mEditTextId, String text) {
        ((EditText) view(a, mEditTextId).findViewById(R.id.e_mEidtText)).setText(text);
    }

    private static Intent intent(Class<?> c, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
    }

    // J9: the goods detail shows what the seller released and its ratings; liking and following are stored by the server.
    @Test
    public void goodsDetailShowsGoodsAndStoresLikeAndFollow() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        buyer();
        for (int i = 1; i <= 6; i++) boughtAndRated("好评" + i);
        MGoodsDetail d = launch(MGoodsDetail.class, intent(MGoodsDetail.class, MGoodsDetail.GoodsId, Integer.parseInt(goodsId)));
        see(d, "纯棉T恤", "好评", "查看更多评价");
        String shown = texts(d);
        assertTrue(shown, shown.contains("￥59.9") && shown.contains("棉衣小店") && shown.contains("0人喜欢") && shown.contains("营业时间：08:00 - 22:00"));
        view(d, R.id.cb_goods_detail_love).performClick();
        view(d, R.id.rl_goods_detail_foucs).performClick();
        waitUntil("like and follow", () -> server.table("likes").size() == 1 && server.table("attentions").size() == 1);
        waitUntil("count", () -> ((TextView) view(d, R.id.t_goods_detail_love)).getText().toString().equals("1人喜欢"));
        find(d, "查看更多评价").performClick();
        see(follow(), "评价", "好评");
    }

    // J9: tapping a picture of the goods detail's carousel opens the carousel's pictures full-screen at that one.
    @Test
    public void carouselPictureOpensFullScreenAtIt() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        as("v1.0/goods/edit", "goods.goodsId", goodsId, "detailImages[0].imageSrc", "d1.jpg", "detailImages[0].flag", "0");
        MGoodsDetail d = launch(MGoodsDetail.class, intent(MGoodsDetail.class, MGoodsDetail.GoodsId, Integer.parseInt(goodsId)));
        see(d, "纯棉T恤");
        ViewPager carousel = (ViewPager) ((ViewGroup) view(d, R.id.irv_goods_detail_images)).getChildAt(0);
        carousel.setCurrentItem(1, false);
        for (int i = 0; i < carousel.getChildCount(); i++)
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) carousel.getChildAt(i).performClick();
        Activity full = follow();
        ViewPager pager = (ViewPager) ((ViewGroup) view(full, R.id.icv_goods_detail_image_detail)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    // J10: the liked goods of the buyer show under their store on the Love tab; deleting one unlikes it.
    @Test
    public void loveTabListsLikedGoodsAndDeletesOne() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        buyer();
        as("v1.0/goods/likeGoods", "userId", "" + MLoginManager.Oauth.getMUser().getUserId(), "goodsId", goodsId);
        NavigationAc nav = launch(NavigationAc.class, null);
        view(nav, R.id.nav_love).performClick();
        see(nav, "棉衣小店", "纯棉T恤", "￥ 59.9", "1人喜欢");
        row(find(nav, "纯棉T恤")).performLongClick();
        ExpandableListView list = view(nav, R.id.elv_love_rc);
        java.lang.reflect.Field f = list.getExpandableListAdapter().getClass().getDeclaredField("popupWindow");
        f.setAccessible(true);
        ((PopupWindow) f.get(list.getExpandableListAdapter())).getContentView().findViewById(R.id.t_delete_popup_love).performClick();
        waitUntil("unliked", () -> server.table("likes").isEmpty());
        waitUntil("row gone", () -> !texts(nav).contains("纯棉T恤"));
    }

    // J11: the buyer finds a store by name and follows it; the Focus tab then shows its promotion and its new goods.
    @Test
    public void followStoreThenFocusTabShowsItsPromotionAndNewGoods() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        promotion("全场八五折");
        buyer();
        MFocusOnBusiness mine = launch(MFocusOnBusiness.class, null);
        see(mine, "暂无关注");
        find(mine, "赶紧关注一个吧").performClick();
        Activity add = follow();
        type(add, R.id.b_searchtext, "棉衣");
        view(add, R.id.b_searchbutton).performClick();
        see(add, "棉衣小店");
        view(add, R.id.b_foucscancelfoucs).performClick();
        waitUntil("followed", () -> server.table("attentions").size() == 1);
        NavigationAc nav = launch(NavigationAc.class, null);
        view(nav, R.id.nav_foucs).performClick();
        see(nav, "促销活动", "新品上架", "棉衣小店", "全场八五折", "8.5折");
        row(find(nav, "全场八五折")).performClick();
        see(follow(), "活动详情", "全场八五折", "长安街1号");
        ((ViewPager) view(nav, R.id.v_foucs_viewpager)).setCurrentItem(1);
        ExpandableListView stores = view(nav, R.id.elv_salepromotion_rc);
        see(nav, "定位失败");
        stores.performItemClick(stores.getChildAt(0), 0, stores.getItemIdAtPosition(0));
        see(nav, "纯棉T恤", "￥ 59.9");
    }

    // J11: a follow or unfollow survives the row being bound again (scrolled away and back), and one the
    // server refuses (done meanwhile on another screen) gives the toggle back, in the add and the list screens.
    @Test
    public void followTogglesSurviveRebindAndRefusals() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        buyer();
        Activity add = launch(MFocusOnBusinessAdd.class, null);
        type(add, R.id.b_searchtext, "棉衣");
        view(add, R.id.b_searchbutton).performClick();
        see(add, "棉衣小店");
        toggleRebindAndRefuse(add, true, "1");

        as("v1.0/attentions/save", "storeId", storeId);
        Activity mine = launch(MFocusOnBusiness.class, null);
        // the list loads at create and again at resume; both answers are in before the tap
        waitUntil("both loads", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        see(mine, "棉衣小店");
        toggleRebindAndRefuse(mine, false, "0");
    }

    /**
     * Taps the store's toggle and waits for the server to store followed; the rows are bound again and
     * must show followed and fans. Another screen then undoes it, so a second tap is refused, after which
     * the toggle is enabled again and still shows followed and fans.
     */
    private void toggleRebindAndRefuse(Activity a, boolean followed, String fans) throws Exception {
        view(a, R.id.b_foucscancelfoucs).performClick();
        waitUntil("stored", () -> server.table("attentions").size() == (followed ? 1 : 0) && view(a, R.id.b_foucscancelfoucs).isEnabled());
        rebind(a);
        assertToggle(a, followed, fans);
        as(followed ? "v1.0/attentions/delete" : "v1.0/attentions/save", "storeId", storeId);
        view(a, R.id.b_foucscancelfoucs).performClick();
        waitUntil("refused", () -> view(a, R.id.b_foucscancelfoucs).isEnabled());
        assertToggle(a, followed, fans);
    }

    // J12: a store followed in the store search keeps its new fans count when its row is bound again.
    @Test
    public void storeFollowedInSearchKeepsItsCountOnRebind() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        buyer();
        Activity stores = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.searchFlag, 1));
        type(stores, R.id.b_searchtext, "棉衣");
        view(stores, R.id.b_searchbutton).performClick();
        see(stores, "棉衣小店");
        view(stores, R.id.b_foucscancelfoucs).performClick();
        waitUntil("followed", () -> server.table("attentions").size() == 1 && ((ToggleButton) view(stores, R.id.b_foucscancelfoucs)).isChecked());
        rebind(stores);
        assertEquals("1", ((TextView) view(stores, R.id.r_foucsstore_fansnum)).getText().toString());
    }

    /** Binds the store rows again, as scrolling a row away and back does. */
    private static void rebind(Activity a) {
        ((RecyclerView) row(view(a, R.id.b_foucscancelfoucs)).getParent()).getAdapter().notifyDataSetChanged();
        see(a, "棉衣小店");
    }

    private static void assertToggle(Activity a, boolean followed, String fans) {
        assertEquals(followed, ((ToggleButton) view(a, R.id.b_foucscancelfoucs)).isChecked());
        assertEquals(fans, ((TextView) view(a, R.id.r_foucsstore_fansnum)).getText().toString());
    }

    // J12: the Search tab lists the categories; a category lists its goods, and a keyword narrows them.
    @Test
    public void searchTabCategoryThenKeyword() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        release("羊毛衫", "102", "199");
        release("薯片", "301", "5");
        buyer();
        NavigationAc nav = launch(NavigationAc.class, null);
        view(nav, R.id.nav_search).performClick();
        see(nav, "服装", "食品");
        ((View) find(nav, "服装").getParent()).performClick();
        Activity search = follow();
        see(search, "纯棉T恤", "羊毛衫");
        assertFalse(texts(search).contains("薯片"));
        type(search, R.id.b_searchtext, "羊毛");
        view(search, R.id.b_searchbutton).performClick();
        see(search, "羊毛衫", "￥199");
        assertFalse(texts(search).contains("纯棉T恤"));
    }

    // J13: from the goods detail to its store: header, goods, new goods, its categories and a category's goods.
    @Test
    public void storeHomeFromGoodsDetail() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        release("羊毛衫", "102", "199");
        promotion("全场八五折");
        buyer();
        MGoodsDetail d = launch(MGoodsDetail.class, intent(MGoodsDetail.class, MGoodsDetail.GoodsId, Integer.parseInt(goodsId)));
        see(d, "棉衣小店");
        view(d, R.id.t_goods_detail_shopname).performClick();
        Activity home = follow();
        see(home, "棉衣小店", "商品展示", "纯棉T恤", "羊毛衫", "0人喜欢");
        ((ViewPager) view(home, R.id.v_store_viewpager)).setCurrentItem(1);
        see(home, "新品上市", "上市时间");
        assertTrue(texts(home), texts(home).matches("(?s).*上市时间[^\n]*\n￥ 59\\.9\n.*"));
        ((ViewPager) view(home, R.id.v_store_viewpager)).setCurrentItem(2);
        see(home, "全场八五折", "8.5折");
        view(home, R.id.btn_sotre_location).performClick();
        Activity map = follow();
        assertEquals("MStoreNavigation", map.getClass().getSimpleName());
        see(map, "开始导航");
        view(home, R.id.btn_sotre_type).performClick();
        Activity types = follow();
        see(types, "男装", "女装");
        find(types, "女装").performClick();
        Activity list = follow();
        see(list, "羊毛衫");
        assertFalse(texts(list).contains("纯棉T恤"));
    }

    // CalculateUtil: no location fix shows "定位错误"; with one, metres below 1 km and km with one decimal above; prices lose trailing zeros.
    @Test
    public void searchGridShowsDistanceAndTrimmedPrice() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "12.50");
        release("羊毛衫", "101", "100.00");
        buyer();
        Activity s = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.categorySonIdp, 101));
        see(s, "￥12.5", "￥100", "定位错误");
        at(39.91, 116.4);
        s = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.categorySonIdp, 101));
        see(s, "1.1km");
        at(39.905, 116.4);
        s = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.categorySonIdp, 101));
        see(s, "557m");
    }

    // The like toggle: liked meanwhile elsewhere (server code 2) keeps the count; logged out it opens the login and unticks.
    @Test
    public void likeToggleFailurePaths() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        buyer();
        MGoodsDetail d = launch(MGoodsDetail.class, intent(MGoodsDetail.class, MGoodsDetail.GoodsId, Integer.parseInt(goodsId)));
        see(d, "纯棉T恤", "0人喜欢");
        as("v1.0/goods/likeGoods", "goodsId", goodsId);
        view(d, R.id.cb_goods_detail_love).performClick();
        waitUntil("toast", () -> "您刚刚已经喜欢过我了哦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0人喜欢", ((TextView) view(d, R.id.t_goods_detail_love)).getText().toString());
        assertEquals(1, server.table("likes").size());
        MLoginManager.Oauth.setApplicationSession(null);
        MLoginManager.Oauth.setMUser(null);
        view(d, R.id.cb_goods_detail_love).performClick();
        assertFalse(((android.widget.CheckBox) view(d, R.id.cb_goods_detail_love)).isChecked());
        assertEquals("MLogin", follow().getClass().getSimpleName());
    }

    // An empty search: no goods shows the prompt to browse other goods; no store shows "没有搜索到商家".
    @Test
    public void emptySearchesShowTheirPrompts() throws Exception {
        sellerStore("棉衣小店", 39.9, 116.4);
        release("纯棉T恤", "101", "59.9");
        Activity s = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.categorySonIdp, 101));
        see(s, "纯棉T恤");
        type(s, R.id.b_searchtext, "羽绒服");
        view(s, R.id.b_searchbutton).performClick();
        see(s, "去逛逛其他值得买的商品吧");
        assertFalse(texts(s).contains("纯棉T恤"));
        Activity stores = launch(MGoodsStoreSearch.class, intent(MGoodsStoreSearch.class, MGoodsStoreSearch.searchFlag, 1));
        type(stores, R.id.b_searchtext, "鞋店");
        view(stores, R.id.b_searchbutton).performClick();
        see(stores, "没有搜索到商家");
    }
}
