/*
 * Walks the seller's screens under Robolectric against the inherited `server`: opening a store
 * from the Mine tab, the seller centre's menu and settings, choosing a manager and inviting a
 * worker, releasing and editing goods, and the input filters. Setup that is not under test is
 * posted straight to the server with `as`, `post` or `asUser`, mostly through `openStoreAndEnter`.
 * That method records the new store's id in `storeId`, which `store()` reads back. Screens opened
 * for a result are either run until they finish and handed back with `answer`, or not run at all
 * and answered by `reply` with a made-up result, as `pickImage` does. The helpers follow the
 * intents started through the shadow application and wait after each click before the next step.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.entities.MSortEntry;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MMapView;
import com.velrivel.tknown.mmine.MModel;
import com.velrivel.tknown.mmine.MReleaseGoods;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.mmine.mopenstore.MOpenStoreID;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.mstore.MStoreLicenseSetting;
import com.velrivel.tknown.scanpackage.CaptureActivity;
import com.velrivel.tknown.utiltool.MNumInputFilter;
import com.velrivel.tknown.utiltool.MNumInputFilterNoZero;
import com.velrivel.tknown.utiltool.MPswInputFilter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24-J26: the seller opens a store from the Mine tab, runs it from the seller centre and releases goods.
 * Pickers are answered as they answer their caller: a small image file from the cache dir handed back
 * in the picker's result.
 */
public class SellerJobsTest extends AppHost {

    /**
     * The chosen store entry is static state on `MLoginManager.Oauth`. Clearing it before each
     * test keeps a store chosen in one test from carrying into the next.
     */
    @Before
    public void noStore() {
        MLoginManager.Oauth.setMStoreEntry(null);
    }

    // J24: an enterprise store opened from Mine is stored as the user's store with its logo and licence.
    @Test
    public void storeOpenedFromMineIsTheUsersStore() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        // Page position 4 opens the navigation on the Mine tab, where the store entry is.
        Activity home = launch(NavigationAc.class, new Intent().putExtra(NavigationAc.PAGE_POSITION, 4));
        clickText(home.getWindow().getDecorView(), "我的店铺");
        // The store-type dialog appears asynchronously, so its button is awaited before it is
        // tapped.
        waitUntil("the store type dialog", () -> inDialog(R.id.wb_selete_store_type_yyzz) != null);
        inDialog(R.id.wb_selete_store_type_yyzz).performClick();
        MOpenStore one = (MOpenStore) follow();
        type(one, R.id.et_open_storeName, "百货小店");
        one.findViewById(R.id.t_open_storeType1).performClick();
        Activity trades = follow();
        waitUntil("the trades", () -> texts(trades).contains("食品饮料"));
        clickText(trades.getWindow().getDecorView(), "食品饮料");
        // The trade list finished itself on the tap. `answer` passes its result back, so the
        // chosen trade shows on step one.
        answer(one, trades);
        assertEquals("食品饮料", ((TextView) one.findViewById(R.id.t_open_storeType1)).getText().toString());
        one.findViewById(R.id.iv_open_storeIcon).performClick();
        // The logo picker is never run: `pickImage` answers it with code 109 and a cache file
        // path.
        pickImage(one, "logo.png");
        one.findViewById(R.id.wb_open_next).performClick();
        // Step two reuses the same field ids: the name field holds the legal person and the type
        // field holds the registration number.
        MOpenStore two = (MOpenStore) next();
        type(two, R.id.et_open_storeName, "张三");
        type(two, R.id.et_open_storeType, "91110000123");
        two.findViewById(R.id.iv_open_storeIcon).performClick();
        pickImage(two, "licence.png");
        two.findViewById(R.id.wb_open_next).performClick();
        waitUntil("submitted", two::isFinishing);

        // With two steps posted, the same entry now opens `MUpdateStoreInfo`.
        clickText(home.getWindow().getDecorView(), "我的店铺");
        MUpdateStoreInfo info = (MUpdateStoreInfo) next();
        info.findViewById(R.id.t_open_store_selectAddress).performClick();
        // Result code 801 carries the province, city, area and street entries and the postcode, as
        // the region picker would return them.
        reply(info, 801, new Intent()
                .putExtra("ParamProince", new MSectionEntry(1, "浙江省")).putExtra("ParamCity", new MSectionEntry(2, "杭州市"))
                .putExtra("ParamArea", new MSectionEntry(3, "西湖区")).putExtra("ParamStree", new MSectionEntry(4, "北山街道", "310007"))
                .putExtra("Postcode", "310007"));
        info.findViewById(R.id.t_open_store_seleteMap).performClick();
        Activity map = follow();
        // A simulated GPS fix lets the map screen locate itself and fill its address line, which
        // is awaited.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.26);
        l.setLongitude(120.14);
        shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(l);
        waitUntil("the located map", () -> ((TextView) map.findViewById(R.id.tv_relocation_address)).length() > 0);
        View mv = map.findViewById(R.id.mv_relocation_map);
        // Down, move and up at y 100, 200 and 300, x 100, drag the map. The marker's latitude is
        // read after the drag and must be what the server stores.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}})
            mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        double lat = ((MMapView) mv).getMyLocationMarker().getPosition().latitude;
        map.findViewById(R.id.wb_relocation_ture).performClick();
        answer(info, map);
        type(info, R.id.et_open_store_inputDetailAddress, "北山路1号");
        info.findViewById(R.id.wb_open_store_goToStore).performClick();
        // Saving starts the seller centre asynchronously. Its intent is only inspected, not
        // launched.
        waitUntil("the seller centre", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MSellerCenter.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> st = server.first("stores", m -> true);
        assertEquals(MLoginManager.Oauth.getMUser().getUserId(), ((Number) st.get("userId")).intValue());
        assertEquals("百货小店", st.get("storeName"));
        // The trade is stored by id, 2 here, not by the name that was tapped.
        assertEquals("2", String.valueOf(st.get("tradeId")));
        assertTrue(String.valueOf(st.get("storeLogo")).startsWith("logo/"));
        assertTrue(String.valueOf(st.get("businessLicense")).startsWith("license/"));
        assertEquals("91110000123", st.get("regiNum"));
        // After the third step the store's step counter is 3.
        assertEquals(3, ((Number) st.get("storeStep")).intValue());
        assertEquals("北山路1号", st.get("businessAddress"));
        // The latitude must be non-zero so that the comparison below cannot pass on two unset
        // values.
        assertTrue(lat != 0);
        assertEquals(lat, (Double) st.get("lat"), 1e-6);
    }

    // J25: the seller centre shows the user's store; its logo and basic information are changed there.
    @Test
    public void sellerCentreShowsAndSetsTheStore() throws Exception {
        MSellerCenter c = sellerCentre();
        waitUntil("the store header", () -> texts(c).contains("百货小店"));
        // The header shows the owner's name and the store number the server assigned.
        assertTrue(texts(c), texts(c).contains("店主") && texts(c).contains(String.valueOf(store().get("storeNum"))));
        c.findViewById(R.id.i_shop_logo).performClick();
        pickImage(c, "newlogo.png");
        waitUntil("the new logo", () -> String.valueOf(store().get("storeLogo")).startsWith("logo/"));

        Activity set = menu(c, "店铺设置");
        clickText(set.getWindow().getDecorView(), "基本信息设置");
        Activity info = next();
        // The basic-info screen uses the detail-address field id for the store name. The loaded
        // name is awaited there, and the new name is typed there.
        waitUntil("the store info", () -> "百货小店".equals(((TextView) info.findViewById(R.id.et_open_store_inputDetailAddress)).getText().toString()));
        type(info, R.id.et_open_store_inputDetailAddress, "百货大店");
        info.findViewById(R.id.t_open_store_selectWorkType).performClick();
        Activity trades = follow();
        waitUntil("the trades", () -> texts(trades).contains("数码家电"));
        clickText(trades.getWindow().getDecorView(), "数码家电");
        answer(info, trades);
        info.findViewById(R.id.wb_open_store_goToStore).performClick();
        waitUntil("saved", info::isFinishing);
        assertEquals("百货大店", store().get("storeName"));
        // The trade chosen by name is stored by id, 3 here.
        assertEquals("3", String.valueOf(store().get("tradeId")));
    }

    // MSelectStoreManaget invites a worker by mobile and returns the chosen manager to MUpdateStoreInfo.
    @Test
    public void storeManagerChosenAndWorkerInvited() throws Exception {
        register("伙计", "13900000002", "abc12345");
        loginAs("店主", "13900000001", "abc12345");
        // Only the first two store steps are posted. `MUpdateStoreInfo` is then launched for that
        // store directly.
        storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo/a.png", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "license/a.png", "legalPerson", "张三", "regiNum", "9111000");
        MUpdateStoreInfo info = launch(MUpdateStoreInfo.class, new Intent().putExtra(MUpdateStoreInfo.STOREID, Integer.parseInt(storeId)));
        info.findViewById(R.id.t_open_store_selectManeger).performClick();
        Activity pick = follow();
        RecyclerView list = pick.findViewById(R.id.v_recyclerView);
        waitUntil("the staff", () -> texts(list).contains("店主"));
        clickText(list, "+ 添加店员");
        // The add-worker form is a popup window, taken as the application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_pop_store_worker_phoneNum)).setText("13900000002");
        pop.findViewById(R.id.t_pop_store_worker_sure).performClick();
        // The invitation is saved asynchronously. One employee row is awaited, and it must belong
        // to the invited user's id.
        waitUntil("the invitation", () -> server.table("employees").size() == 1);
        assertEquals(server.first("users", u -> "伙计".equals(u.get("userName"))).get("userId"), server.table("employees").get(0).get("userId"));
        // Tapping the owner's row picks them as manager and finishes the list, which `answer` then
        // hands back.
        clickText(list, "店主");
        answer(info, pick);
        assertTrue(texts(info), texts(info).contains("店主"));
    }

    // J24: on an empty server the first store chooses its business address among all the regions.
    @Test
    public void firstStoreChoosesItsAddressAmongAllRegions() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo/a.png", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "license/a.png", "legalPerson", "张三", "regiNum", "9111000");
        Activity home = launch(NavigationAc.class, new Intent().putExtra(NavigationAc.PAGE_POSITION, 4));
        clickText(home.getWindow().getDecorView(), "我的店铺");
        MUpdateStoreInfo info = (MUpdateStoreInfo) next();
        info.findViewById(R.id.t_open_store_selectAddress).performClick();
        Activity pc = follow();
        // Province, city, county and street lists are handled in that order. Each is awaited until
        // it has entries, then its first entry is tapped.
        for (int id : new int[]{R.id.province, R.id.city, R.id.county, R.id.stree}) {
            ListView lv = pc.findViewById(id);
            waitUntil("the regions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.expandtext).performClick();
        }
        answer(info, pc);
        type(info, R.id.et_open_store_inputDetailAddress, "长安街1号");
        info.findViewById(R.id.wb_open_store_goToStore).performClick();
        // The server stores streetId before it derives connectAddress, so both are awaited.
        waitUntil("the store opened", () -> "1010101".equals(store().get("streetId")) && store().get("connectAddress") != null);
        assertEquals("北京市北京市朝阳区建外街道", store().get("connectAddress"));
    }

    // J24: the employee chosen as store manager on opening (MSelectStoreManaget) is made the store's manager.
    @Test
    public void managerChosenOnOpeningIsStored() throws Exception {
        String token = user("伙计", "13900000002");
        loginAs("店主", "13900000001", "abc12345");
        storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo/a.png", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "license/a.png", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/employees/save", "status", "13900000002", "storeId", storeId);
        // The worker accepts the owner's invitation with their own `access_token`. The invitation
        // is found as the message that carries an `employeeId`.
        post("v1.0/employees/add", "msgId", "" + server.first("messages", m -> m.get("employeeId") != null).get("msgId"), "operate", "1", "access_token", token);
        MUpdateStoreInfo info = launch(MUpdateStoreInfo.class, new Intent().putExtra(MUpdateStoreInfo.STOREID, Integer.parseInt(storeId)));
        info.findViewById(R.id.t_open_store_selectManeger).performClick();
        Activity pick = follow();
        RecyclerView list = pick.findViewById(R.id.v_recyclerView);
        // The worker is awaited in the staff list before being picked as manager.
        waitUntil("the staff", () -> texts(list).contains("伙计"));
        clickText(list, "伙计");
        answer(info, pick);
        info.findViewById(R.id.t_open_store_selectAddress).performClick();
        reply(info, 801, new Intent()
                .putExtra("ParamProince", new MSectionEntry(1, "浙江省")).putExtra("ParamCity", new MSectionEntry(2, "杭州市"))
                .putExtra("ParamArea", new MSectionEntry(3, "西湖区")).putExtra("ParamStree", new MSectionEntry(4, "北山街道", "310007"))
                .putExtra("Postcode", "310007"));
        type(info, R.id.et_open_store_inputDetailAddress, "北山路1号");
        info.findViewById(R.id.wb_open_store_goToStore).performClick();
        waitUntil("the seller centre", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Launches the seller centre that saving started, and checks that it shows the store name
        // and the chosen manager.
        see(follow(), "百货小店", "伙计");
        assertEquals(server.first("users", u -> "伙计".equals(u.get("userName"))).get("userId"), store().get("managerId"));
        // Being chosen as manager changes the employee row's status.
        assertEquals("店长", server.table("employees").get(0).get("status"));
    }

    // The seller centre's menu needs a chosen store; 开新店铺 asks for the store type until a store is open.
    @Test
    public void sellerCentreMenuChecks() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        MSellerCenter none = launch(MSellerCenter.class, null);
        // Without a chosen store, both items only toast. The toast is reset each time so the
        // second check cannot pass on the first item's toast.
        for (String t : new String[]{"发布商品", "营销推广"}) {
            ShadowToast.reset();
            tap(none, t);
            assertEquals("请先选择店铺,再进行店铺的管理操作", ShadowToast.getTextOfLatestToast());
        }
        tap(none, "开新店铺");
        waitUntil("the store type dialog", () -> inDialog(R.id.wb_selete_store_type_yyzz) != null);
        // The `smrz` button opens `MOpenStore` at step 0 with store type 0.
        inDialog(R.id.wb_selete_store_type_smrz).performClick();
        Intent open = next().getIntent();
        assertEquals(0, open.getIntExtra(MOpenStore.STORETYPE, -1));
        assertEquals(0, open.getIntExtra(MOpenStore.STEP, -1));

        // Once a store is open and entered, the same items open their screens. `MMarketing` is
        // compared by simple name only.
        MSellerCenter c = openStoreAndEnter();
        assertEquals("MMarketing", menu(c, "营销推广").getClass().getSimpleName());
        assertEquals(MOpenStore.class, menu(c, "开新店铺").getClass());
    }

    // The address and the licence of the store are changed from the store settings.
    @Test
    public void storeAddressAndLicenceSettings() throws Exception {
        MSellerCenter c = sellerCentre();
        Activity set = menu(c, "店铺设置");
        clickText(set.getWindow().getDecorView(), "营业地址设置");
        Activity addr = next();
        EditText detail = addr.findViewById(R.id.et_open_store_inputDetailAddress);
        // The detail address posted by `openStoreAndEnter` is awaited before it is replaced.
        waitUntil("the address", () -> "北山路1号".equals(detail.getText().toString()));
        detail.setText("北山路2号");
        addr.findViewById(R.id.wb_open_store_goToStore).performClick();
        waitUntil("saved", addr::isFinishing);
        assertEquals("北山路2号", store().get("businessAddress"));
        // Latitude keeps the 30.2 that `openStoreAndEnter` posted, since only the text changed.
        assertEquals(30.2, (Double) store().get("lat"), 1e-9);

        MStoreLicenseSetting lic = launch(MStoreLicenseSetting.class, null);
        // The legal person posted by `savest` fills the name field once the licence has loaded.
        waitUntil("the licence", () -> "张三".equals(((EditText) lic.findViewById(R.id.et_open_storeName)).getText().toString()));
        type(lic, R.id.et_open_storeType, "9111999");
        lic.findViewById(R.id.iv_open_storeIcon).performClick();
        pickImage(lic, "licence2.png");
        lic.findViewById(R.id.wb_open_next).performClick();
        waitUntil("saved", lic::isFinishing);
        assertEquals("9111999", store().get("regiNum"));
        assertTrue(String.valueOf(store().get("businessLicense")).matches("license/\\w+\\.png"));
    }

    // J26: goods released from the seller centre are stored with their category, model, main and detail images.
    @Test
    public void goodsReleasedAreStored() throws Exception {
        // `menu` taps the grid item and launches the screen it started.
        MReleaseGoods r = (MReleaseGoods) menu(sellerCentre(), "发布商品");
        r.findViewById(R.id.i_store_photoicon).performClick();
        pickImage(r, "main.png");
        ((MEditText) r.findViewById(R.id.b_store_release_goodname)).setText("纯棉T恤");
        r.findViewById(R.id.b_store_release_goodsort).performClick();
        // The chosen child category is stored on the goods as `categorySonId` 102.
        chooseSort(r, "女装");
        r.findViewById(R.id.b_store_release_goodorigin).performClick();
        Activity p = follow();
        LinearLayout attrs = p.findViewById(R.id.goodspropertyCollection);
        // The property screen builds six attribute fields. Child 0 ends up as the brand in
        // `generalAttrs`, and child 3 as the `attrValue` in `specialValues`.
        waitUntil("the special attributes", () -> attrs.getChildCount() == 6);
        ((MEditText) attrs.getChildAt(0)).setText("棉牌");
        ((MEditText) attrs.getChildAt(3)).setText("纯棉");
        clickText(p.getWindow().getDecorView(), "确定");
        answer(r, p);
        // The no-barcode button opens the model screen, where a colour, a price and a quantity are
        // set. The price 59.9 is stored on the sku as a double.
        r.findViewById(R.id.t_store_release_nobarcode).performClick();
        Activity m = follow();
        clickText(m.getWindow().getDecorView(), "红色");
        type(m, R.id.t_store_release_goodprice, "59.9");
        type(m, R.id.t_store_release_goodnum, "10");
        clickText(m.getWindow().getDecorView(), "确定");
        answer(r, m);
        r.findViewById(R.id.b_store_release_goodpicture).performClick();
        // Answers the detail-image picker with result 107 and two cache file paths in
        // `multiSelect`.
        reply(r, 107, new Intent().putStringArrayListExtra("multiSelect", new ArrayList<>(Arrays.asList(image("d1.png"), image("d2.png")))));
        clickText(r.getWindow().getDecorView(), "发布");
        waitUntil("released", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> g = server.first("goods", x -> true);
        assertEquals("纯棉T恤", g.get("goodsName"));
        assertEquals(102L, ((Number) g.get("categorySonId")).longValue());
        assertTrue(String.valueOf(g.get("mainImage")).startsWith("imgmain/"));
        Map<String, Object> sku = server.first("skus", x -> true);
        assertEquals(59.9, (Double) sku.get("price"), 1e-9);
        assertEquals("红色", ((Map<?, ?>) sku.get("goodsSku")).get("color"));
        // Both detail images are uploaded, so two rows carry the `detail/` prefix.
        assertEquals(2, server.where("detailImages", x -> String.valueOf(x.get("imageSrc")).startsWith("detail/")).size());
        assertEquals("棉牌", server.first("generalAttrs", x -> true).get("brand"));
        assertEquals("纯棉", server.first("specialValues", x -> true).get("attrValue"));
    }

    // MReleaseGoods with a goodsId loads the goods and saves the edit.
    @Test
    public void goodsEditedAreSaved() throws Exception {
        sellerCentre();
        // Goods with one sku and one detail image are posted directly, then opened for editing by
        // id.
        String id = as("v1.0/goods/save", "goods.categorySonId", "101", "goods.storeId", storeId, "goods.goodsName", "纯棉T恤",
                "goods.mainImage", "imgmain/g.png", "selectGoodsSkus[0].goodsSku.color", "白", "selectGoodsSkus[0].price", "59",
                "selectGoodsSkus[0].inventoryCount", "10", "detailImages[0].imageSrc", "detail/d.png").getString("data");
        MReleaseGoods r = launch(MReleaseGoods.class, new Intent().putExtra(MReleaseGoods.GoodsId, Integer.parseInt(id)));
        // Loading is complete when the category path and the price, formatted to two decimal
        // places, both show.
        waitUntil("the goods", () -> texts(r).contains("服装/男装") && texts(r).contains("59.00元"));
        ((MEditText) r.findViewById(R.id.b_store_release_goodname)).setText("纯棉T恤 新款");
        clickText(r.getWindow().getDecorView(), "提交");
        waitUntil("edited " + ShadowToast.getTextOfLatestToast(), () -> "商品信息编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> g = server.byId("goods", "goodsId", id);
        assertEquals("纯棉T恤 新款", g.get("goodsName"));
        // Only the name changed, so the main image, the single sku and the single detail image are
        // kept rather than added to.
        assertEquals("imgmain/g.png", g.get("mainImage"));
        assertEquals(1, server.table("skus").size());
        assertEquals(1, server.table("detailImages").size());
    }

    // MReleaseGoods asks for main image, name, category and a model in turn; a known barcode fills category and model.
    @Test
    public void releaseRequiredFieldsAndBarcodeLookup() throws Exception {
        MSellerCenter c = sellerCentre();
        // Seeds goods with this barcode and a general attribute, so that scanning the same code
        // can fill the category and model from them.
        as("v1.0/goods/save", "goods.categorySonId", "101", "goods.storeId", storeId, "goods.goodsName", "纯棉T恤", "goods.mainImage", "g.jpg",
                "selectGoodsSkus[0].goodsSku.color", "白", "selectGoodsSkus[0].goodsSku.barCode", "6901234567892", "selectGoodsSkus[0].price", "59",
                "selectGoodsSkus[0].inventoryCount", "10", "generalAttr.brand", "棉牌", "generalAttr.unit", "件", "generalAttr.producingArea", "上海");
        MReleaseGoods r = (MReleaseGoods) menu(c, "发布商品");
        // Before a category is chosen, the attribute screen refuses to open.
        r.findViewById(R.id.b_store_release_goodorigin).performClick();
        assertEquals("必须选择分类", ShadowToast.getTextOfLatestToast());
        // Release reports the first missing field each time: main image, then name, then category.
        clickText(r.getWindow().getDecorView(), "发布");
        assertEquals("请点击选择商品主图", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.i_store_photoicon).performClick();
        pickImage(r, "main.png");
        clickText(r.getWindow().getDecorView(), "发布");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((MEditText) r.findViewById(R.id.b_store_release_goodname)).setText("纯棉T恤 白");
        clickText(r.getWindow().getDecorView(), "发布");
        assertEquals("请点击填写分类", ShadowToast.getTextOfLatestToast());

        r.findViewById(R.id.b_store_release_goodcode).performClick();
        // The scanner is answered with its own `RESULT_CODE` and the code in `CODE`. A known code
        // fills the category and opens a dialog whose first two rows take price 49 and quantity 5.
        reply(r, CaptureActivity.RESULT_CODE, new Intent().putExtra("CODE", "6901234567892"));
        waitUntil("the price dialog", () -> inDialog(R.id.b_questsure) != null);
        assertTrue(texts(r), texts(r).contains("服装/男装"));
        ViewGroup q = (ViewGroup) inDialog(R.id.t_questcontainer);
        ((EditText) q.getChildAt(0).findViewById(R.id.t_submmess)).setText("49");
        ((EditText) q.getChildAt(1).findViewById(R.id.t_submmess)).setText("5");
        inDialog(R.id.b_questsure).performClick();
        r.findViewById(R.id.b_store_release_goodcode).performClick();
        reply(r, CaptureActivity.RESULT_CODE, new Intent().putExtra("CODE", "6901234567892"));
        // Scanning the same code again is refused with a toast.
        assertEquals("以扫描该商品", ShadowToast.getTextOfLatestToast());
        clickText(r.getWindow().getDecorView(), "发布");
        // The release is awaited as a second goods row. It shares the seeded goods' general
        // attribute id and is marked as barcode goods.
        waitUntil("released", () -> server.table("goods").size() == 2);
        Map<String, Object> g = server.table("goods").get(1);
        assertEquals(server.table("goods").get(0).get("generralAttrId"), g.get("generralAttrId"));
        assertEquals(Boolean.TRUE, g.get("isBarCode"));
    }

    // MModel returns models only with price and quantity; MOpenStore asks for image, name and trade before saving.
    @Test
    public void modelAndOpenStoreRequiredFields() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        // `modetype` 1 opens the model screen on its own. A colour with no price, and then with no
        // quantity, is refused each time.
        Activity m = launch(MModel.class, new Intent().putExtra("modetype", 1));
        clickText(m.getWindow().getDecorView(), "红色");
        clickText(m.getWindow().getDecorView(), "确定");
        assertEquals("请输入[红色]的价钱", ShadowToast.getTextOfLatestToast());
        type(m, R.id.t_store_release_goodprice, "9.9");
        clickText(m.getWindow().getDecorView(), "确定");
        assertEquals("请输入[红色]的数量", ShadowToast.getTextOfLatestToast());

        MOpenStore one = launch(MOpenStore.class, new Intent().putExtra(MOpenStore.STEP, 0).putExtra(MOpenStore.STORETYPE, 0));
        one.findViewById(R.id.wb_open_next).performClick();
        // Step one checks the image first, then the name, then the trade. The later two toasts
        // come asynchronously, so they are awaited.
        assertEquals("必须选择图片", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.iv_open_storeIcon).performClick();
        pickImage(one, "logo.png");
        one.findViewById(R.id.wb_open_next).performClick();
        waitUntil("the name asked for", () -> "必须输入商铺名称".equals(ShadowToast.getTextOfLatestToast()));
        type(one, R.id.et_open_storeName, "个人小店");
        one.findViewById(R.id.wb_open_next).performClick();
        waitUntil("the trade asked for", () -> "必须选择商铺种类".equals(ShadowToast.getTextOfLatestToast()));
        // No store row exists while any of the three is missing.
        assertTrue(server.table("stores").isEmpty());
        one.findViewById(R.id.t_open_storeType1).performClick();
        // The trade picker is answered with `MOpenStoreID`'s result code, a type id and a name.
        reply(one, MOpenStoreID.ResultCode, new Intent().putExtra("storeTypeId", 9).putExtra("storeType", "餐饮美食"));
        one.findViewById(R.id.wb_open_next).performClick();
        // With every field set, the store is saved and real-name authentication opens with
        // `openType` 1 and the new store's id.
        Intent auth = next().getIntent();
        assertEquals(MRealNameAuth.class.getName(), auth.getComponent().getClassName());
        assertEquals(1, auth.getIntExtra("openType", 0));
        assertEquals(((Number) server.first("stores", x -> true).get("storeId")).intValue(), auth.getIntExtra("storeID", 0));
    }

    // The number filters keep two decimals under their bounds; the password filter refuses Chinese.
    @Test
    public void inputFilters() {
        List<String> said = new ArrayList<>();
        // With a maximum of 9999 and two decimals: 12.345 stops at 12.34, a leading point becomes
        // 0.5, and a second point is dropped, so 1.2.3 gives 1.23. The fifth 9 of 99999 is refused
        // with a single `max 9999` callback.
        EditText price = field(new MNumInputFilter(9999, v -> said.add("max " + v)));
        typeKeys(price, "12.345");
        assertEquals("12.34", price.getText().toString());
        price.setText("");
        typeKeys(price, ".5");
        assertEquals("0.5", price.getText().toString());
        price.setText("");
        typeKeys(price, "1.2.3");
        assertEquals("1.23", price.getText().toString());
        price.setText("");
        typeKeys(price, "99999");
        assertEquals("9999", price.getText().toString());

        // A leading zero is dropped, so 05.5 gives 5.5. A 0 appended to 5.5 stays as 5.50, and 101
        // stops at 10. This filter's callbacks report 1 and then 100 as bounds.
        EditText count = field(new MNumInputFilterNoZero(100, v -> said.add("bound " + v)));
        typeKeys(count, "05.5");
        assertEquals("5.5", count.getText().toString());
        typeKeys(count, "0");
        assertEquals("5.50", count.getText().toString());
        count.setText("");
        typeKeys(count, "101");
        assertEquals("10", count.getText().toString());
        assertEquals(Arrays.asList("max 9999", "bound 1", "bound 100"), said);

        // The password filter drops the Chinese character and reports its message into the same
        // list.
        EditText psw = field(new MPswInputFilter(said::add));
        typeKeys(psw, "ab中1");
        assertEquals("ab1", psw.getText().toString());
        assertEquals("不能输入中文", said.get(said.size() - 1));
    }

    // ---- helpers ----

    private static EditText field(InputFilter f) {
        // A bare `EditText` carrying only the given filter.
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setFilters(new InputFilter[]{f});
        return e;
    }

    /** Types one character after another at the end, as a keyboard does. */
    private static void typeKeys(EditText e, String keys) {
        // Appending one character at a time runs the filter on each key. `setText` would filter
        // the whole string at once.
        for (char k : keys.toCharArray()) e.getText().append(String.valueOf(k));
    }

    /** Picks the child category in the MSort the caller opened and hands it back. */
    private static void chooseSort(Activity caller, String child) {
        Activity sort = follow();
        ExpandableStickyListHeadersListView l = sort.findViewById(R.id.expandablelist);
        // The categories load asynchronously, so the adapter is awaited first.
        waitUntil("the categories", () -> l.getAdapter() != null);
        // Clicks go to the wrapped `ListView`, whose rows are `MSortEntry` items. Every row whose
        // child name matches is clicked before the finished screen's result is handed back.
        android.widget.ListAdapter a = l.getWrappedList().getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (child.equals(((MSortEntry) a.getItem(i)).getChildString()))
                l.getWrappedList().performItemClick(null, i, i);
        answer(caller, sort);
    }

    /**
     * Id string of the store the current test posted. `store()` reads that store's row back by it.
     */
    private String storeId;

    /** Posts as the logged-in user (the app sends its token the same way). */

    /** A seller whose store is open (the three steps posted as MOpenStore and MUpdateStoreInfo send them), in the seller centre. */
    private MSellerCenter sellerCentre() throws Exception {
        loginAs("店主", "13900000001", "abc12345");
        return openStoreAndEnter();
    }

    private MSellerCenter openStoreAndEnter() throws Exception {
        // The three store steps are posted in order, each using the id `saveos` returned.
        // `savestt` adds the hours, delivery, position and address.
        storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo/a.png", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "license/a.png", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/stores/savestt", "storeId", storeId, "openTime", "08:00", "closeTime", "22:00", "isdeliver", "true", "lat", "30.2",
                "lng", "120.1", "businessAddress", "北山路1号", "streetId", "4", "criticalPoint", "5", "promiseTime", "1小时");
        MSellerCenter c = launch(MSellerCenter.class, null);
        // The seller centre chooses the store entry asynchronously. The menu items need it, so it
        // is awaited.
        waitUntil("the store entry", () -> MLoginManager.Oauth.getMStoreEntry() != null);
        return c;
    }

    /**
     * Looks the row up by id on each call, so saves made after a screen closes are seen.
     */
    private Map<String, Object> store() {
        return server.byId("stores", "storeId", storeId);
    }

    /** Taps the seller centre's grid item with this title and returns the screen it opened. */
    private static Activity menu(Activity center, String title) {
        tap(center, title);
        return next();
    }

    private static void tap(Activity center, String title) {
        GridView g = center.findViewById(R.id.g_g_store_mystoremanage);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // `getView` builds a fresh view for each position, and the image of every item whose
            // texts hold the title is clicked.
            View item = g.getAdapter().getView(i, null, g);
            if (texts(item).contains(title)) item.findViewById(R.id.b_store_itemImage).performClick();
        }
        waitUntil("the tap", () -> true);
    }

    /** Waits for the screen the app opens next and launches it. */
    private static Activity next() {
        // Peeking leaves the intent in place for `follow` to take and launch.
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow();
    }

    /** A small image file in the app's cache dir. */
    private static String image(String name) throws Exception {
        // An 8 by 8 PNG written to the cache dir. Reusing a name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Answers the single-image picker caller opened, as the picker does: 109 with the path in "singleSelect". */
    private static void pickImage(Activity caller, String name) throws Exception {
        // 109 with the path in `singleSelect` is the result shape the single-image picker returns.
        reply(caller, 109, new Intent().putExtra("singleSelect", image(name)));
    }

    /** Answers the screen the caller opened for a result without running it. */
    private static void reply(Activity caller, int code, Intent data) {
        // Takes the caller's started request for its request code.
        ShadowActivity.IntentForResult i = shadowOf(caller).getNextStartedActivityForResult();
        // Clears the application's started queue, so a later `next` or `follow` cannot launch the
        // screen that was answered without running.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(caller).receiveResult(i.intent, code, data);
        waitUntil("the result", () -> true);
    }

    /** Hands the result the finished screen set back to its caller. */
    private static void answer(Activity caller, Activity done) {
        // The caller's request is paired with the finished screen's own result code and data.
        // `done` must already be finishing.
        ShadowActivity.IntentForResult i = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(i.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        waitUntil("the result", () -> true);
    }

    /** The view with this id in a dialog that is showing, or null. */
    private static View inDialog(int id) {
        // Dismissed dialogs can still be listed, so only those still showing are searched. The
        // first one holding the id wins.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        return null;
    }

    /**
     * Sets the whole text in one change, unlike `typeKeys`.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the clickable view holding the text. */
    private static void clickText(View root, String text) {
        TextView t = find(root, text);
        // On failure, lists every text under `root`, showing what was there instead.
        if (t == null) throw new AssertionError("no " + text + " in\n" + texts(root));
        View v = t;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        waitUntil("the click", () -> true);
    }

}
