package com.velrivel.tknown;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.menuview.MSingleImageSelect;
import com.velrivel.tknown.mmine.MReleaseGoods;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26's image pickers run as MReleaseGoods opens them, over images the test puts on the device and
 * registers in the media store; the goods being edited are then submitted with what was picked.
 */
public class PickerJobsTest extends AppHost {

    // The main image is picked in LocalImage2ClipActivity, clipped in DeafultClipActivity and uploaded on submit.
    @Test
    public void mainImagePickedAndClippedIsUploaded() throws Exception {
        MReleaseGoods r = editedGoods("a.png", "b.png");
        r.findViewById(R.id.i_store_photoicon).performClick();
        Activity pick = follow();
        tile(pick, 2).performClick();
        Activity clip = follow();
        assertTrue(clip.getIntent().getStringExtra("requestClipImageUri").endsWith(".png"));
        clip.findViewById(R.id.clip_commit).performClick();
        answer(pick, clip);
        answer(r, pick);
        assertTrue(((ImageView) r.findViewById(R.id.i_store_mainicon)).getDrawable() != null);
        submit(r);
        String main = String.valueOf(server.byId("goods", "goodsId", goodsId).get("mainImage"));
        assertTrue(main, main.startsWith("imgmain/") && !main.equals("imgmain/g.png"));
    }

    // A clip that cannot be saved (a file stands where its folder goes) is reported, and the picker stays open.
    @Test
    public void clipThatCannotBeSavedIsReported() throws Exception {
        MReleaseGoods r = editedGoods("a.png");
        File dir = new File(Constant.IMAGE_TMMP_PATH);
        if (dir.isDirectory()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        try {
            r.findViewById(R.id.i_store_photoicon).performClick();
            Activity pick = follow();
            tile(pick, 1).performClick();
            Activity clip = follow();
            clip.findViewById(R.id.clip_commit).performClick();
            answer(pick, clip);
            assertEquals("剪裁失败,请重试", ShadowToast.getTextOfLatestToast());
            assertFalse(pick.isFinishing());
        } finally {
            dir.delete();
        }
    }

    // Detail images are chosen in LocalImageActivity, kept in its preview, one stored image is deleted in MUpdateGoodsDetailImage.
    @Test
    public void detailImagesPickedPreviewedAndDeleted() throws Exception {
        MReleaseGoods r = editedGoods("a.png", "b.png", "c.png");
        r.findViewById(R.id.b_store_release_goodpicture).performClick();
        Activity pick = follow();
        assertEquals(7, pick.getIntent().getIntExtra("SELECTLIMIT", 0));
        tile(pick, 1).findViewById(R.id.id_item_select).performClick();
        tile(pick, 3).findViewById(R.id.id_item_select).performClick();
        pick.findViewById(R.id.localimage_preview).performClick();
        Activity paper = follow();
        paper.findViewById(R.id.id_paper_select).performClick();
        paper.findViewById(R.id.id_papercommit).performClick();
        answer(pick, paper);
        answer(r, pick);
        RecyclerView rv = r.findViewById(R.id.rv_release_preview);
        waitUntil("the previews", () -> rv.getAdapter().getItemCount() == 2);

        rv.measure(0, 0); // lays the tiles out
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performClick();
        Activity del = followParcelled();
        assertTrue(texts(del), texts(del).contains("1/2"));
        del.findViewById(R.id.id_pewviewdelete).performClick();
        del.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(r, del);
        assertEquals(1, rv.getAdapter().getItemCount());
        submit(r);
        assertEquals(1, server.table("detailImages").size());
        String src = String.valueOf(server.table("detailImages").get(0).get("imageSrc"));
        assertTrue(src, src.startsWith("detail/") && !src.equals("detail/d.png"));
    }

    // MOpenStore's licence step picks with MSingleImageSelect: one tap returns the image as it is, without clipping.
    @Test
    public void licencePickedInOneTap() throws Exception {
        String path = image("l.png");
        loginAs("店主", "13900000001", "abc12345");
        Activity o = launch(MOpenStore.class, new Intent().putExtra(MOpenStore.STEP, 1).putExtra(MOpenStore.STORETYPE, 0));
        o.findViewById(R.id.iv_open_storeIcon).performClick();
        Activity pick = follow();
        assertEquals(MSingleImageSelect.class, pick.getClass());
        tile(pick, 1).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(109, shadowOf(pick).getResultCode());
        assertEquals(path, shadowOf(pick).getResultIntent().getStringExtra("singleSelect"));
    }

    // ---- helpers ----

    private String goodsId;

    /**
     * A seller's goods with one stored detail image, open in MReleaseGoods for editing, with these
     * images on the device (newest first).
     */
    private MReleaseGoods editedGoods(String... images) throws Exception {
        for (String name : images) image(name);
        loginAs("店主", "13900000001", "abc12345");
        String storeId = as("v1.0/stores/saveos", "storeName", "百货小店", "tradeId", "1", "storeLogo", "logo/a.png", "type", "企业").getString("data");
        as("v1.0/stores/savest", "storeId", storeId, "businessLicense", "license/a.png", "legalPerson", "张三", "regiNum", "9111000");
        as("v1.0/stores/savestt", "storeId", storeId, "openTime", "08:00", "closeTime", "22:00", "isdeliver", "true", "lat", "30.2",
                "lng", "120.1", "businessAddress", "北山路1号", "streetId", "4", "criticalPoint", "5", "promiseTime", "1小时");
        launch(MSellerCenter.class, null);
        waitUntil("the store entry", () -> MLoginManager.Oauth.getMStoreEntry() != null);
        goodsId = as("v1.0/goods/save", "goods.categorySonId", "101", "goods.storeId", storeId, "goods.goodsName", "纯棉T恤",
                "goods.mainImage", "imgmain/g.png", "selectGoodsSkus[0].goodsSku.color", "白", "selectGoodsSkus[0].price", "59",
                "selectGoodsSkus[0].inventoryCount", "10", "detailImages[0].imageSrc", "detail/d.png").getString("data");
        MReleaseGoods r = launch(MReleaseGoods.class, new Intent().putExtra(MReleaseGoods.GoodsId, Integer.parseInt(goodsId)));
        waitUntil("the goods", () -> texts(r).contains("59.00元"));
        return r;
    }

    /** Taps the title's 提交. */
    private static void submit(Activity r) {
        View v = find(r.getWindow().getDecorView(), "提交");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        waitUntil("edited " + ShadowToast.getTextOfLatestToast(), () -> "商品信息编辑成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The picker's grid tile at this position (0 is the camera). */
    private static View tile(Activity picker, int position) {
        GridView g = picker.findViewById(R.id.localimage_grid);
        return g.getAdapter().getView(position, null, g);
    }

    /** A small PNG saved on the device through the media store; returns its path. */
    private static String image(String name) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri u = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        File f;
        try (Cursor c = cr.query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            f = new File(c.getString(0));
        }
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Launches the next screen with its intent parcelled, as a device hands it over (its lists are copies). */
    private static Activity followParcelled() throws Exception {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), Intent.CREATOR.createFromParcel(p));
    }

    /** Hands the result the finished screen set back to its caller. */
    private static void answer(Activity caller, Activity done) {
        ShadowActivity.IntentForResult i = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(i.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        waitUntil("the result", () -> true);
    }
}
