/*
 * Runs a form that publishes a new goods listing or, when the launching Intent carries a goods id,
 * edits an existing one (actionType 0 or 1). Input comes from child activities started for result:
 * image pickers, a barcode scanner, and category, model and property screens. onActivityResult
 * folds each answer into shared state: mainUrl, multiImageUrls, categoryId, the taglist of sale
 * models, goodsProperty and the scanned barcodes. Submitting calls releaseGoods, which validates
 * the form and uploads the main image and any new detail images through HttpController. Once both
 * upload flags are set, obtainReleaseDataAndSend builds a flat form map and posts it to the save
 * or edit endpoint. In edit mode loadData fetches the goods first, and bindData fills the same
 * state with server ids, so the edit request can flag each model and image by whether it has an
 * id.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.ImageAndID;
import com.velrivel.tknown.entities.MGoodsDataBean;
import com.velrivel.tknown.entities.MModelEntry;
import com.velrivel.tknown.entities.MSortEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MListViewCompat;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogView;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.mmine.mrelease.ItemTouchHelperAdapter;
import com.velrivel.tknown.mmine.mrelease.ItemTouchHelperViewHolder;
import com.velrivel.tknown.mmine.mrelease.OnStartDragListener;
import com.velrivel.tknown.mmine.mrelease.SimpleItemTouchHelperCallback;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.scanpackage.CaptureActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImageActivity;
import com.velrivel.tnresource.view.Slideview.SlideView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnStartDragListener so that dragging a preview image is forwarded to itemTouchHelper.
 * That field is only created when the detail-image grid is first set up, in onActivityResult for
 * request 106 or in bindData.
 */
public class MReleaseGoods extends TYBaseActivity implements View.OnClickListener,OnStartDragListener {

    @InitView(id = R.id.i_store_mainicon)
    private ImageView mainicon;
    /**
     * Flipper around the main image; showNext is called when a main image is displayed (request
     * 108 and bindData).
     */
    @InitView(id = R.id.g_store_filter)
    private ViewFlipper vf;
    @InitView(id = R.id.i_store_photoiconsmall)
    private ImageView photoiconsmall;
    @InitView(id = R.id.i_store_photoicon)
    private TextView photoicon;
    @InitView(id = R.id.b_store_release_goodname)
    private MEditText release_goodname;
    @InitView(id = R.id.edit_a_mreleasegoods_spsm)
    private EditText release_goodproduce;
    @InitView(id = R.id.b_store_release_goodpicture)
    private MStripesButton release_goodpicture;
    @InitView(id = R.id.b_store_release_goodorigin)
    private MStripesButton release_goodorigin;
    @InitView(id = R.id.b_store_release_goodsort)
    private MStripesButton release_goodsort;
    @InitView(id = R.id.b_store_release_goodcode)
    private MStripesButton release_goodcode;
    @InitView(id = R.id.rv_release_preview)
    private RecyclerView rv_preview;
    @InitView(id = R.id.view_holdspace2)
    private View holdspace2;
    @InitView(id = R.id.view_holdspace1)
    private View holdspace1;
    @InitView(id = R.id.rv_release_colle)
    private MListViewCompat rv_colle;
    @InitView(id = R.id.t_store_release_nobarcode)
    private TextView nobarcode;
    private LayoutInflater inflater;
    /**
     * Stays -1 until a scanned barcode or loaded goods supplies a general attribute id. While it
     * is -1, the save request merges goodsProperty pairs instead of sending the id.
     */
    private int generralAttrId = -1;
    /**
     * -1 means no category chosen yet. releaseGoods and the property button refuse to continue
     * while it is -1, and once it is set a scanned barcode from a different category is rejected.
     */
    private int categoryId = -1;
    /**
     * Sale models shown in rv_colle. The list order gives the index i used in every
     * selectGoodsSkus[i] key sent to the server.
     */
    private ArrayList<MModelEntry> taglist = new ArrayList<>();
    /**
     * Models removed from taglist. In edit mode those with a nonzero id are sent after the kept
     * models with flag 2.
     */
    private ArrayList<MModelEntry> deleteTagList = new ArrayList<>();
    /**
     * Model and row that were last long-pressed; the popup's edit and delete buttons act on these
     * two fields.
     */
    private MModelEntry tempItem;
    private HttpController mhttp;
    private MReleaseGoods context = this;
    private CommomAdapter adapter;
    private String mainUrl;
    private rcAdapter multiImageVeiwAdapter;
    /**
     * Detail images in display order. Id -1 marks a local file not yet uploaded, 0 marks an image
     * uploaded during this edit, and other ids are the server detailImageIds set by bindData.
     */
    private ArrayList<ImageAndID> multiImageUrls;
    /**
     * Set by the two upload paths; whichever finishes last sees both flags true and sends the
     * request. obtainReleaseDataAndSend resets both, so every submit uploads again.
     */
    boolean mainImageUpLoadScuuess;
    boolean detailImageUpLoadSucccess;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Flat key/value pairs from MGoodsProperty or rebuilt by bindData; the save request merges
     * them into its map unchanged.
     */
    private HashMap<String, String> goodsProperty;
    private String goodsDescripe;
    private ViewHolder tempHelper;
    private PopupWindow popupWindow;
    public static final int releaseGoodRequestCode = 601;
    public static final int releaseGoodResultCode = 602;
    /**
     * Intent extra key. A launch with this extra set to a goods id opens the screen in edit mode.
     */
    public static String GoodsId = "goodsId";
    private int goodsId;
    private int actionType;//0 发布 1编辑;
    /**
     * Main image path as loaded from the server in edit mode. releaseGoods re-uploads the main
     * image only when mainUrl differs from it. It stays null for a new listing, so a new listing
     * always uploads its image.
     */
    private String tempMainUrl;
    private final String promptCheckGoods = "正在查找商品,请稍后...";
    /**
     * Becomes true once a category is fixed, whether chosen, taken from a scanned barcode or
     * loaded. After that, scanning an unknown barcode or tapping the no-barcode link goes straight
     * to MModel without asking for a category.
     */
    private boolean isLockSort;
    /**
     * Barcodes scanned so far, newest at index 0, used to reject repeat scans; created on the
     * first scan.
     */
    private ArrayList<String> tempBarCodeList;
    /**
     * Maximum number of detail images. The picker is asked for the remaining room, for example 8 -
     * 3 = 5 when three images are already chosen.
     */
    private final int LIMIT = 8;
    /**
     * Images that the MUpdateGoodsDetailImage screen reports as deleted. They are passed back to
     * that screen on its next opening and sent with flag 2 on edit.
     */
    ArrayList<ImageAndID> deleteUrls;
    /**
     * Set true once a scanned barcode matched existing goods; sent as isBarCode in the save
     * request.
     */
    private boolean isexistBarCode;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // A missing extra yields -1, so a plain launch publishes (actionType 0) and any other id
        // edits (actionType 1).
        goodsId = getIntent().getIntExtra(GoodsId, -1);
        if (goodsId == -1) {
            actionType = 0;
        } else {
            actionType = 1;
        }
        // The title's right button submits through releaseGoods, and closing the title goes
        // through the same confirm dialog as the back key.
        setMyTitle(new BaseTitle(this,actionType==0?"发布商品":"编辑商品",actionType==0?"发布":"提交") {
            @Override
            protected void closeWindow() {
                exit();
            }

            @Override
            public void clickOnRight() {
                releaseGoods();
            }
        });
        // The layout must be set before FindViewByID so that the @InitView fields can be resolved
        // against it.
        setContentView(R.layout.a_mreleasegoods);
        FindViewByID(this);
        release_goodname.setRightClearEnable(false);
    }

    @Override
    protected void InitListener() {
        // mhttp and inflater are created here, so the network calls and createDialog depend on
        // InitListener having run first.
        mhttp = new HttpController(this);
        inflater = LayoutInflater.from(this);
        photoicon.setOnClickListener(this);
        photoiconsmall.setOnClickListener(this);
        release_goodcode.setOnClickListener(this);
        nobarcode.setOnClickListener(this);
        release_goodsort.setOnClickListener(this);
        release_goodpicture.setOnClickListener(this);
        release_goodorigin.setOnClickListener(this);
        // The row adapter wraps taglist directly, so every change to taglist is followed by
        // notifyDataSetChanged.
        rv_colle.setAdapter(adapter = new CommomAdapter<MModelEntry>(this, taglist, R.layout.v_goodsmodelscrolldelete) {
            @Override
            public void convert(final ViewHolder helper, final MModelEntry item) {
                TextView modetext = (TextView) helper.getView(R.id.t_store_release_goodmodel);
                TextView price = (TextView) helper.getView(R.id.t_store_release_goodprice);
                TextView resp = (TextView) helper.getView(R.id.t_store_release_goodnum);
                WaveButton edit = (WaveButton) helper.getView(R.id.swip_edit);
                WaveButton delete = (WaveButton) helper.getView(R.id.swip_delete);
                String colordesc = item.getColor();
                String sizedesc = item.getSize();
                String styledesc = item.getStyle();
                // Joins color, size and style with '/', skipping null parts. For example, color
                // Red, size null and style A give "Red/A", and a model with only size M gives "M".
                String modeString = (colordesc == null ? "" : colordesc) + (sizedesc == null ? "" : colordesc == null ? sizedesc : "/" + sizedesc) + (styledesc == null ? "" : (sizedesc != null || colordesc != null) ? ("/" + styledesc) : styledesc);
                modetext.setText(modeString);
                // Price with two decimals, so 12.5 shows as "12.50元".
                price.setText(new DecimalFormat("#0.00").format(item.getPrice()) + "元");
                resp.setText(item.getRepertory() + "");
                // Long press remembers this row and model for the popup, which needs them after
                // the click has returned.
                helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        tempHelper = helper;
                        tempItem = item;
                        showPopupWindow(v);
                        return true;
                    }
                });
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SlideView) helper.getConvertView()).ScrollToOri();
                        // The swiped row is reset before opening the editor; createDialog changes
                        // this same entry in place.
                        createDialog(item);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SlideView) helper.getConvertView()).ScrollToOri();
                        // The removed model is recorded in deleteTagList so edit mode can send a
                        // delete flag for it, and its barcode is dropped so it can be scanned
                        // again.
                        taglist.remove(item);
                        deleteTagList.add(item);
                        if (tempBarCodeList != null) {
                            tempBarCodeList.remove(item.getBarCode());
                        }
                        notifyDataSetChanged();
                        // With no models left, the link goes back to its original small prompt.
                        if (taglist.size() == 0) {
                            nobarcode.setText("没有条形码?");
                            nobarcode.setTextSize(12);
                        }
                    }
                });
            }
        });
        // Edit mode loads only after the adapter exists, because bindData calls
        // adapter.notifyDataSetChanged.
        if (actionType == 1) {
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Models returned from MModel are appended after the existing ones, and the link text
            // switches to "add another model".
            case MModel.modelrequestcode:
                if (resultCode == MModel.modelresultcode && data != null) {
                    ArrayList<MModelEntry> modelarray = data.getParcelableArrayListExtra("modelresult");
                    taglist.addAll(modelarray);
                    adapter.notifyDataSetChanged();
                    nobarcode.setText("继续添加型号");
                    nobarcode.setTextSize(14);
                }
                break;
            // The three sort request codes share one branch. A plain category choice stops after
            // setting the category; the scan and manual-barcode paths go on to open MModel.
            case MSort.SortRequestCode://主页选择分类

            case MSort.SortNoexistCodeRequestCode://商品扫描
            case MSort.SortNoCodeCodeRequestCode://手动输入条形码

                if (resultCode == MSort.SortResulttCode && data != null) {
                    final MSortEntry sortentry = (MSortEntry) data.getSerializableExtra("ResultParam");
                    // The child category id becomes categoryId, and the category is locked for
                    // later scans.
                    categoryId = sortentry.getChildID();
                    release_goodsort.setCentertext(sortentry.getParentString() + "/" + sortentry.getChildString());
                    isLockSort = true;

                    nobarcode.setText("继续添加型号");
                    if (requestCode != MSort.SortRequestCode) {
                        Intent model = new Intent(this, MModel.class);
                        if (requestCode == MSort.SortNoexistCodeRequestCode) {
                            // The scan path passes the barcode just inserted at index 0 of
                            // tempBarCodeList with modetype 0; the manual path sends modetype 1
                            // with no barcode.
                            model.putExtra("singleBarCode", tempBarCodeList.get(0));
                            model.putExtra("modetype", 0);
                        } else if (requestCode == MSort.SortNoCodeCodeRequestCode) {
                            model.putExtra("modetype", 1);
                        }
                        startActivityForResult(model, MModel.modelrequestcode);
                    }
                }
                break;
            case 106:
                if (resultCode == 107) {
                    if (multiImageUrls == null) {
                        multiImageUrls = new ArrayList<>();
                    }
                    if (data != null) {
                        ArrayList<String> mDatas = data.getStringArrayListExtra("multiSelect");
                        for (int i = 0; i < mDatas.size(); i++) {
                            multiImageUrls.add(new ImageAndID("file://" + mDatas.get(i), -1));
                        }
                    }
                    showRecyclerView();
                    // The grid is built once. The adapter holds the same multiImageUrls list
                    // object, so later picks only need notifyDataSetChanged.
                    if (multiImageVeiwAdapter == null) {
                        multiImageVeiwAdapter = new rcAdapter(multiImageUrls);
                        rv_preview.setLayoutManager(new GridLayoutManager(this, 4));
                        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(multiImageVeiwAdapter);
                        itemTouchHelper = new ItemTouchHelper(callback);
                        itemTouchHelper.attachToRecyclerView(rv_preview);
                        rv_preview.addItemDecoration(new ItemSpanDecoration(2));
                        rv_preview.setAdapter(multiImageVeiwAdapter);
                    } else {
                        multiImageVeiwAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 108:
                if (resultCode == 109) {
                    mainUrl = data.getStringExtra("singleSelect");
                    // With an image already loaded, the flipper is advanced one extra time, so
                    // with two children a repeat pick ends on the same child as the first pick
                    // did.
                    if (mainicon.getDrawable() != null) {
                        vf.showNext();
                    }
                    ImageLoaders.displayImages("file://" + mainUrl, mainicon, null);
                    vf.showNext();
                }
                break;
            // The detail-image editor returns the full new list. It replaces multiImageUrls
            // through clear and addAll, so the adapter, which shares that list object, sees the
            // change; deleteUrls is replaced as a whole.
            case 110:
                if (resultCode == 112) {
                    multiImageUrls.clear();
                    ArrayList<ImageAndID> parcelableArrayListExtra = data.getParcelableArrayListExtra("image_select_urls");
                    deleteUrls = data.getParcelableArrayListExtra("image_delete_urls");
                    multiImageUrls.addAll(parcelableArrayListExtra);
                    multiImageVeiwAdapter.notifyDataSetChanged();
                    showRecyclerView();
                }
                break;
            // The property pairs are kept as returned and merged into the save request later.
            case MGoodsProperty.GoodsPropertyRequestCode:
                if (resultCode == MGoodsProperty.GoodsPropertyResultCode && data != null) {
                    goodsProperty = (HashMap<String, String>) data.getSerializableExtra("GoodsPropertyParam");
                }
                break;
            // Scan result. The manual-barcode link is hidden, because models now come from
            // barcodes.
            case 521://扫码

                if (resultCode == CaptureActivity.RESULT_CODE) {
                    nobarcode.setVisibility(View.GONE);
                    final String code = data.getStringExtra("CODE");
                    if (tempBarCodeList == null) {
                        tempBarCodeList = new ArrayList<>();
                    }
                    boolean isContainsCode = false;
                    // A barcode already in the list only shows a toast, and no lookup is made.
                    for (int i = 0; i < tempBarCodeList.size(); i++) {//排除重复添加
                        if (code.equals(tempBarCodeList.get(i))) {
                            isContainsCode = true;
                            break;
                        }
                    }
                    if (isContainsCode) {
                        Toast.makeText(context, "以扫描该商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The code is inserted before the lookup so the sort result can read it at
                    // index 0. The category-mismatch and request-failure paths remove it again.
                    tempBarCodeList.add(0, code);
                    BaseComBusiness cb = new BaseComBusiness(promptCheckGoods);
                    HashMap<String, String> p = new HashMap<>();
                    p.put("barCode", code);
                    // Looks up a SKU by barcode. A null "data" means the barcode is unknown to the
                    // server.
                    mhttp.Send(cb, "v1.0/goods/selectSkuByBarCode", 0, p, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            Log.i("cmf", responese.toString() + "结果");
                            JSONObject data = responese.optJSONObject("data");
                            // For an unknown barcode: if the category is locked, MModel opens
                            // directly with the existing model names; otherwise a category is
                            // requested first under SortNoexistCodeRequestCode, whose result then
                            // opens MModel.
                            if (data == null) {
                                if (isLockSort) {
                                    Intent model = new Intent(MReleaseGoods.this, MModel.class);
                                    model.putExtra("modetype", 0);
                                    model.putStringArrayListExtra("modename", getModels());
                                    model.putExtra("singleBarCode", code);
                                    startActivityForResult(model, MModel.modelrequestcode);
                                } else {
                                    startActivityForResult(new Intent(context, MSort.class), MSort.SortNoexistCodeRequestCode);
                                }

                            } else {
                                JSONObject categor = data.optJSONObject("categorySon");
                                JSONObject goodsSku = data.optJSONObject("goodsSku");
                                JSONObject generalAttr = data.optJSONObject("generalAttr");
                                // A known barcode from a different category is refused, so all
                                // models stay in one category.
                                if (categoryId != -1) {
                                    if (categoryId != categor.optInt("id")) {
                                        Toast.makeText(context, "商品分类不同", Toast.LENGTH_SHORT).show();
                                        tempBarCodeList.remove(0);
                                        return;
                                    }
                                }
                                // Adopts the server's category and attribute id, marks the goods
                                // as barcode-based, and disables the category button so it cannot
                                // change.
                                categoryId = categor.optInt("id");
                                generralAttrId = generalAttr.optInt("generralAttrId");
                                isexistBarCode = true;
                                release_goodsort.setCentertext(categor.optJSONObject("categoryParent").optString("cateParentName") + "/" + categor.optString("cateSonName"));
                                release_goodsort.setEnabled(false);
                                isLockSort = true;

                                // Builds a model from the SKU and turns empty strings into null so
                                // the '/'-joined label skips them. createDialog then asks for
                                // price and stock and adds the model to taglist on confirm.
                                MModelEntry model = new MModelEntry();
                                model.setBarCode(goodsSku.optString("barCode"));
                                model.setColor(("".equals(goodsSku.optString("color")) ? null : goodsSku.optString("color")));
                                model.setSize(("".equals(goodsSku.optString("size")) ? null : goodsSku.optString("size")));
                                model.setStyle((("".equals(goodsSku.optString("type")) ? null : goodsSku.optString("type"))));
                                createDialog(model);

                            }
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            tempBarCodeList.remove(code);
                            Toast.makeText(context, "查找失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.i_store_photoicon:
            case R.id.i_store_photoiconsmall:
                // Both main-image views open the cropping picker, whose result comes back under
                // 108 with result 109.
                startActivityForResult(new Intent(this, LocalImage2ClipActivity.class), 108);
                break;
            case R.id.b_store_release_goodcode:
                startActivityForResult(new Intent(this, CaptureActivity.class), 521);
                break;
            // Without a locked category, the user picks one first, and that result opens MModel in
            // manual mode. Otherwise MModel opens directly with modetype 1 and the current model
            // names.
            case R.id.t_store_release_nobarcode:
                if (!isLockSort) {
                    startActivityForResult(new Intent(this, MSort.class), MSort.SortNoCodeCodeRequestCode);
                } else {
                    Intent model = new Intent(this, MModel.class);
                    model.putExtra("modetype", 1);
                    model.putStringArrayListExtra("modename", getModels());
                    startActivityForResult(model, MModel.modelrequestcode);
                }
                break;
            case R.id.b_store_release_goodsort:
                startActivityForResult(new Intent(this, MSort.class), MSort.SortRequestCode);
                break;
            case R.id.b_store_release_goodpicture:
                Intent newInstance = new Intent(this, LocalImageActivity.class);
                // Asks the picker for the room left under LIMIT; before any pick the full 8 is
                // offered.
                newInstance.putExtra("SELECTLIMIT", multiImageUrls == null ? LIMIT : LIMIT - multiImageUrls.size());
                startActivityForResult(newInstance, 106);
                break;
            case R.id.b_store_release_goodorigin:
                // The property screen is keyed by child category, so it cannot open until one is
                // chosen.
                if (categoryId == -1) {
                    Toast.makeText(this, "必须选择分类", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent goodPro = new Intent(this, MGoodsProperty.class);
                goodPro.putExtra("categorySonId", categoryId);
                // enableEdit is true only when publishing a new listing.
                goodPro.putExtra("enableEdit", actionType == 0);
                // Existing properties are passed back in so the screen starts from the current
                // values.
                if (goodsProperty != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GoodsPropertyParam", goodsProperty);
                    goodPro.putExtras(bundle);
                }
                startActivityForResult(goodPro, MGoodsProperty.GoodsPropertyRequestCode);
                break;
        }
    }

    /**
     * Builds the same '/'-joined labels as the list rows, one per taglist entry in order, for
     * MModel's modename extra.
     */
    private ArrayList<String> getModels() {
        ArrayList<String> models = new ArrayList<>();
        for (int i = 0; i < taglist.size(); i++) {
            MModelEntry mModelEntry = taglist.get(i);
            String colordesc = mModelEntry.getColor();
            String sizedesc = mModelEntry.getSize();
            String styledesc = mModelEntry.getStyle();
            String modeString = (colordesc == null ? "" : colordesc) + (sizedesc == null ? "" : colordesc == null ? sizedesc : "/" + sizedesc) + (styledesc == null ? "" : (sizedesc != null || colordesc != null) ? ("/" + styledesc) : styledesc);
            models.add(modeString);
        }
        return models;
    }

    /**
     * Shows or hides the preview grid and its spacer views by image count. Zero hides all three, 1
     * to 4 images (one row of the 4-column grid) keep only holdspace1's space, and 5 or more keep
     * both. multiImageUrls must be non-null before this is called.
     */
    private void showRecyclerView() {
        if (multiImageUrls.size() == 0) {
            rv_preview.setVisibility(View.GONE);
            holdspace1.setVisibility(View.GONE);
            holdspace2.setVisibility(View.GONE);
        } else {
            rv_preview.setVisibility(View.VISIBLE);
            if (multiImageUrls.size() <= 4) {
                holdspace1.setVisibility(View.INVISIBLE);
                holdspace2.setVisibility(View.GONE);
            } else {
                holdspace1.setVisibility(View.INVISIBLE);
                holdspace2.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Adapter for the detail-image grid. It shares the multiImageUrls list object, so reorders and
     * removals made here show up in the upload and edit requests.
     */
    private class rcAdapter extends RecyclerView.Adapter<myViewHolder> implements ItemTouchHelperAdapter {

        /**
         * Each cell is a square 80dp converted to pixels for the screen density, for example 160
         * px at density 2.
         */
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

        int height = width;

        ArrayList<ImageAndID> urls;

        public rcAdapter(ArrayList<ImageAndID> urls) {
            this.urls = urls;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are plain fixed-size ImageViews stretched to fill the square, with no layout
            // file.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            ImageView image = new ImageView(getBaseContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(lp);
            return new myViewHolder(image);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            // Tapping opens MUpdateGoodsDetailImage at the index captured when the row was bound,
            // together with the whole list and any earlier deletions; its result returns under
            // request 110.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent I = new Intent(MReleaseGoods.this, MUpdateGoodsDetailImage.class);
                    I.putExtra("image_index", position);
                    I.putParcelableArrayListExtra("image_urls", urls);
                    if (deleteUrls != null) {
                        I.putParcelableArrayListExtra("deleteUrls", deleteUrls);
                    }
                    startActivityForResult(I, 110);
                }
            });
            ImageLoaders.displayImages(urls.get(position).getImageUrl(), (ImageView) holder.itemView, null);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moves one element rather than swapping two: moving from 1 to 3 in [a,b,c,d] removes
            // b to get [a,c,d] and then inserts it to give [a,c,d,b].
            final int fromPosition = source.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            Log.d("hjf", fromPosition + "--to--" + toPosition);
            ImageAndID imageAndID = urls.get(fromPosition);
            urls.remove(fromPosition);
            urls.add(toPosition, imageAndID);
            notifyItemMoved(fromPosition, toPosition);
            //当item交换位置的时候，因为注册了点击事件，所以会影响点击事件，会导致点击后拿到的位置不对，所以需要再交换的时候，
            //重新写点击事件，保证能够拿到正确的位置
            source.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent I = new Intent(MReleaseGoods.this, MUpdateGoodsDetailImage.class);
                    I.putExtra("image_index", toPosition);
                    I.putParcelableArrayListExtra("image_urls", urls);
                    if (deleteUrls != null) {
                        I.putParcelableArrayListExtra("deleteUrls", deleteUrls);
                    }
                    startActivityForResult(I, 110);
                }
            });
            target.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent I = new Intent(MReleaseGoods.this, MUpdateGoodsDetailImage.class);
                    I.putExtra("image_index", fromPosition);
                    I.putParcelableArrayListExtra("image_urls", urls);
                    if (deleteUrls != null) {
                        I.putParcelableArrayListExtra("deleteUrls", deleteUrls);
                    }
                    startActivityForResult(I, 110);
                }
            });

            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the swiped-away image from the shared list, so it is absent from the next
            // upload or edit request.
            urls.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Gives drag feedback: selection vibrates for 100 ms and shrinks the cell to 80%, and clearing
     * restores full size.
     */
    private class myViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public myViewHolder(View itemView) {
            super(itemView);
        }

        public void onItemSelected() {
            // "vibrator" is the value of Context.VIBRATOR_SERVICE.
            Vibrator mVibrator = (Vibrator) context.getSystemService("vibrator");
            mVibrator.vibrate(100);
            itemView.setScaleX(.8f);
            itemView.setScaleY(.8f);
        }

        public void onItemClear() {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }


    }

    /**
     * Needs itemTouchHelper, which exists only after the detail grid has been created.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Leaving always asks first. Confirming finishes the activity with no result set, and
     * cancelling only closes the dialog.
     */
    private void exit() {
        final MDialog exitDialog = new MDialog(this, false);
        MConfirmView v = new MConfirmView(this, null, "确定退出商品发布?", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                exitDialog.cancel();
                finish();
            }

            @Override
            public void onCancelCallback(Object o) {
                exitDialog.cancel();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.setLayout(this, .6f, .2f);
        exitDialog.show();

    }

    /**
     * Checks the fields in order and reports only the first gap: main image, then name, then
     * category, then at least one model.
     */
    private synchronized void releaseGoods() {
        String toastmess = null;
        if (TextUtils.isEmpty(mainUrl)) {
            toastmess = "请点击选择商品主图";
        } else if (TextUtils.isEmpty(release_goodname.getText())) {
            toastmess = "请输入商品名称";
        } else if (categoryId == -1) {
            toastmess = "请点击填写分类";
        } else if (taglist.size() == 0) {
            toastmess = "请扫描条形码生成商品型号";
        }
        if (TextUtils.isEmpty(toastmess)) {
            // releaseResult is filled by the upload callbacks and then by obtainReleaseDataAndSend
            // before it is posted.
            final HashMap releaseResult = new HashMap<>();
            // Uploads the main image when the listing is new (tempMainUrl null) or the image
            // changed. Otherwise the stored server path is reused, and its flag is set at once.
            if (tempMainUrl == null) {//null :add
                uodateMainImage(releaseResult);
            } else if (!tempMainUrl.equals(mainUrl)) {//不等于则修改了商品图片
                uodateMainImage(releaseResult);
            } else {
                releaseResult.put("goods.mainImage", mainUrl);
                mainImageUpLoadScuuess = true;
            }

            // With no detail images, the detail flag is set now, and the request goes out here
            // only if the main image needed no upload; otherwise the main-upload callback sends
            // it.
            if (multiImageUrls == null || multiImageUrls.size() == 0) {
                detailImageUpLoadSucccess = true;
                if (mainImageUpLoadScuuess) {
                    obtainReleaseDataAndSend(releaseResult);
                }
            } else {
                // Only entries with id -1, meaning local files, are collected for upload; stored
                // images keep their URLs.
                ArrayList<String> needUpdate = new ArrayList<>();
                for (int i = 0; i < multiImageUrls.size(); i++) {
                    ImageAndID imageAndID = multiImageUrls.get(i);
                    if (imageAndID.getImageId() == -1) {
                        needUpdate.add(imageAndID.getImageUrl());
                    }
                }
                if (needUpdate.size() >= 0) {
                    updateImageMore(needUpdate, releaseResult);
                }

            }
        } else {
            Toast.makeText(this, toastmess, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Uploads mainUrl as the "imgmain" part. On success the first returned path becomes
     * goods.mainImage, and the request is sent if the detail images are also done. On failure a
     * toast asks the user to submit again.
     */
    private void uodateMainImage(final HashMap releaseResult) {
        mhttp.SingleImageUploadConnection(new BaseComBusiness(""),
                "v1.0/pictures/uploadImage", "imgmain", mainUrl, null, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        Log.i("cmf", responese.toString() + "主图上传成功");
                        try {
                            // A missing "data" array throws JSONException, which leaves the flag
                            // false, so nothing is sent.
                            final JSONArray jsonResult = responese.getJSONArray("data");
                            if (jsonResult != null) {
                                releaseResult.put("goods.mainImage", jsonResult.getJSONObject(0).optString("path"));
                                mainImageUpLoadScuuess = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mainImageUpLoadScuuess && detailImageUpLoadSucccess) {
                            obtainReleaseDataAndSend(releaseResult);
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Log.i("cmf", error.toString() + "主图上传失败");
                        Toast.makeText(context, "主图上传失败,请重新发布", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uploads all pending detail files in one "detail" request and records the returned paths
     * according to actionType.
     */
    private void updateImageMore(ArrayList<String> needUpdate, final HashMap releaseResult) {
        mhttp.MultiImageUploadConnection(new BaseComBusiness(""),
                "v1.0/pictures/uploadImages", "detail", needUpdate, null, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        Log.i("cmf", responese.toString() + "详情图上传成功");
                        try {
                            JSONArray jsonResult = responese.getJSONArray("data");
                            if (jsonResult != null) {
                                for (int i = 0; i < jsonResult.length(); i++) {
                                    // For a new listing, returned paths go into detailImages[i] in
                                    // upload order. For an edit, each path replaces the next entry
                                    // still marked -1 with a full server URL and id 0. For
                                    // example, [A(12), B(-1), C(-1)] with paths p0 and p1 becomes
                                    // [A, url/p0(0), url/p1(0)].
                                    if (actionType == 0) {
                                        releaseResult.put("detailImages[" + i + "].imageSrc", jsonResult.getJSONObject(i).optString("path"));
                                    } else if (actionType == 1) {
                                        for (int j = 0; j < multiImageUrls.size(); j++) {
                                            ImageAndID imageAndID = multiImageUrls.get(j);
                                            if (imageAndID.getImageId() == -1) {
                                                multiImageUrls.remove(j);
                                                multiImageUrls.add(j, new ImageAndID(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + jsonResult.getJSONObject(i).optString("path"), 0));
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Marks the details as done; the request is sent only if the main
                                // image has finished too.
                                detailImageUpLoadSucccess = true;

                                if (mainImageUpLoadScuuess && detailImageUpLoadSucccess) {
                                    obtainReleaseDataAndSend(releaseResult);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Log.i("cmf", error.toString() + "详情图上传失败");
                        Toast.makeText(context, "详情上传失败,请重新发布", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Resets both flags first, so the next submit must complete its uploads again. Edit mode then
     * hands the map to editGoodsInfo.
     */
    private void obtainReleaseDataAndSend(final HashMap map) {

        if (actionType == 1) {
            mainImageUpLoadScuuess = false;
            detailImageUpLoadSucccess = false;
            editGoodsInfo(map);
        } else {
            mainImageUpLoadScuuess = false;
            detailImageUpLoadSucccess = false;
            // Adds the goods fields for a new listing: category, the logged-in user's store, name,
            // and the description when it is not empty.
            map.put("goods.categorySonId", String.valueOf(categoryId));
            map.put("goods.storeId", MLoginManager.Oauth.getMStoreEntry().getStoreId() + "");
            map.put("goods.goodsName", release_goodname.getText());
            goodsDescripe = release_goodproduce.getText().toString();
            if (!"".equals(goodsDescripe)) {
                map.put("goods.goodsText", goodsDescripe);
            }
            // Goods found by barcode send only the general attribute id; otherwise the property
            // screen's pairs are merged in.
            if (generralAttrId == -1) {
                if (goodsProperty != null) {
                    map.putAll(goodsProperty);
                }
            } else {
                map.put("generalAttr.generralAttrId", String.valueOf(generralAttrId));
            }


            // For each model i, the colors, sizes, types and selectGoodsSkus[i] keys are written
            // only for non-null values, while price and stock are always sent.
            for (int i = 0; i < taglist.size(); i++) {
                MModelEntry Mode = taglist.get(i);
                if (Mode.getColor() != null) {
                    map.put("colors[" + i + "].color", Mode.getColor());
                    map.put("selectGoodsSkus[" + i + "].goodsSku.color", Mode.getColor());
                }
                if (Mode.getSize() != null) {
                    map.put("sizes[" + i + "].size", Mode.getSize());
                    map.put("selectGoodsSkus[" + i + "].goodsSku.size", Mode.getSize());
                }
                if (Mode.getStyle() != null) {
                    map.put("types[" + i + "].type", Mode.getStyle());
                    map.put("selectGoodsSkus[" + i + "].goodsSku.type", Mode.getStyle());
                }
                if (Mode.getBarCode() != null) {
                    map.put("selectGoodsSkus[" + i + "].goodsSku.barCode", Mode.getBarCode());
                }
                map.put("selectGoodsSkus[" + i + "].price", Mode.getPrice() + "");
                map.put("selectGoodsSkus[" + i + "].inventoryCount", Mode.getRepertory() + "");
            }
            // The child category name is the text after the first '/' of the sort label, so
            // "Parent/Child" gives "Child".
            map.put("categorySon.cateSonName", release_goodsort.getCentertext().substring(release_goodsort.getCentertext().indexOf("/") + 1));
            map.put("isBarCode", isexistBarCode + "");

            mhttp.Send("v1.0/goods/save", 1, map, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
                    Log.i("cmf", responese.toString() + "发布成功");
                    // Sets the GoodStateChange preference to 0 after a successful save.
                    SpUtil.setSpValue(mActivity, MMSahrePreferen.GoodStateChange, 0);
                    final MDialog d = new MDialog(MReleaseGoods.this, false);
                    // Choosing to continue starts a fresh MReleaseGoods and finishes this one;
                    // either choice closes this screen.
                    MDialogView v = new MConfirmView(MReleaseGoods.this, "提示", "是否继续发布产品", "不发布", "继续发布", new MDialogViewAction() {
                        @Override
                        public void onCommitCallback(Object o) {
                            d.dismiss();
                            startActivity(new Intent(MReleaseGoods.this, MReleaseGoods.class));
                            finish();
                        }

                        @Override
                        public void onCancelCallback(Object o) {
                            d.dismiss();
                            finish();
                        }
                    });
                    d.setContentView(v.get());
                    d.show();
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the edit request from the shared state, sending each model and image with a flag that
     * depends on its id, and deleted entries after the kept ones.
     */
    private void editGoodsInfo(final HashMap map) {
        map.put("generalAttr.generralAttrId", generralAttrId + "");
        map.put("goods.goodsId", goodsId + "");
        map.put("goods.goodsName", release_goodname.getText());
        goodsDescripe = release_goodproduce.getText().toString();
        if (!"".equals(goodsDescripe)) {
            map.put("goods.goodsText", goodsDescripe);
        }
        // Models with id 0 get flag 0; any other model gets flag 1 and its selectSkuId.
        for (int i = 0; i < taglist.size(); i++) {
            MModelEntry mode = taglist.get(i);
            if (mode.getId() == 0) {
                map.put("selectGoodsSkus[" + i + "].flag", "0");
            } else {
                map.put("selectGoodsSkus[" + i + "].flag", "1");
                map.put("selectGoodsSkus[" + i + "].selectSkuId", mode.getId() + "");
            }
            if (mode.getColor() != null) {
                map.put("selectGoodsSkus[" + i + "].goodsSku.color", mode.getColor());
            }
            if (mode.getSize() != null) {
                map.put("selectGoodsSkus[" + i + "].goodsSku.size", mode.getSize());
            }
            if (mode.getStyle() != null) {
                map.put("selectGoodsSkus[" + i + "].goodsSku.type", mode.getStyle());
            }
            if (mode.getBarCode() != null) {
                map.put("selectGoodsSkus[" + i + "].goodsSku.barCode", mode.getBarCode());
            }
            map.put("selectGoodsSkus[" + i + "].price", mode.getPrice() + "");
            map.put("selectGoodsSkus[" + i + "].inventoryCount", mode.getRepertory() + "");

        }
        // Deleted models continue the index after the kept ones. With 3 kept and 2 deleted they
        // use indices 3 and 4, and deleted entries with id 0 are skipped, leaving their index
        // unused.
        for (int i = taglist.size(); i < deleteTagList.size() + taglist.size(); i++) {
            int sukId = deleteTagList.get(i - taglist.size()).getId();
            if (sukId != 0) {
                map.put("selectGoodsSkus[" + i + "].selectSkuId", sukId + "");
                map.put("selectGoodsSkus[" + i + "].flag", "2");
            }
        }

        // Each image's stored path is found by cutting off the server URL plus "imageView/", which
        // requires every entry to carry that prefix. updateImageMore ensures this by replacing all
        // -1 entries before this runs.
        for (int i = 0; i < multiImageUrls.size(); i++) {
            ImageAndID imageAndID = multiImageUrls.get(i);
            map.put("detailImages[" + i + "].imageSrc", multiImageUrls.get(i).getImageUrl().substring((com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/").length(), multiImageUrls.get(i).getImageUrl().length()));
            // Id 0 (uploaded in this edit) gets flag 0, and any other entry sends its
            // detailImageId with flag -1.
            if (imageAndID.getImageId() == 0) {
                map.put("detailImages[" + i + "].flag", "0");
            } else {
                map.put("detailImages[" + i + "].detailImageId", imageAndID.getImageId() + "");
                map.put("detailImages[" + i + "].flag", -1 + "");
            }
        }

        // Deleted images continue the index after the kept ones with flag 2; entries with id 0 are
        // skipped.
        if (deleteUrls != null) {
            for (int i = multiImageUrls.size(); i < multiImageUrls.size() + deleteUrls.size(); i++) {
                ImageAndID imageAndID = deleteUrls.get(i - multiImageUrls.size());
                if (imageAndID.getImageId() != 0) {
                    map.put("detailImages[" + i + "].detailImageId", imageAndID.getImageId() + "");
                    map.put("detailImages[" + i + "].flag", 2 + "");
                }
            }
        }

        mhttp.Send("v1.0/goods/edit", 1, map, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A reply without success=true shows the raw response and keeps the screen open.
                if (responese.optBoolean("success")) {
                    Toast.makeText(context, "商品信息编辑成功", Toast.LENGTH_SHORT).show();
                    // releaseGoodResultCode is the result the caller uses to tell that the
                    // goods were edited.
                    setResult(releaseGoodResultCode);
                    finish();
                } else {
                    Toast.makeText(context, responese.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Log.d("hjf", error.toString());
                Toast.makeText(context, "商品信息编辑失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the goods by id. A network failure closes the screen, while success=false only shows
     * a toast.
     */
    private void loadData() {
        HashMap param = new HashMap();
        param.put("goodsId", goodsId + "");
        mhttp.Send(new BaseComBusiness("正在加载商品数据"), "v1.0/goods/getGoods", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    // The "data" object is read back as a JSON string and mapped with Jackson,
                    // ignoring fields that MGoodsDataBean does not declare.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    MGoodsDataBean data = null;
                    try {
                        data = mapper.readValue(result, MGoodsDataBean.class);
                        bindData(data.getGoods(), data.getGeneralAttr(), data.getSpecialValues(), data.getCategorySon(), data.getSelectGoodsSkus(), data.getDetailImages(), data.isIsBarCode());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "解析数据出错", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "商品数据加载失败加载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(context, "商品数据加载失败加载", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * Fills the form from the loaded goods and sets the edit-mode state that releaseGoods and
     * editGoodsInfo compare against later.
     */
    private void bindData(MGoodsDataBean.GoodsEntity goods, MGoodsDataBean.GeneralAttrEntity generalAttr, List<MGoodsDataBean.SpecialValuesEntity> specialValues,
                          MGoodsDataBean.CategorySonEntity categorySon, List<MGoodsDataBean.SelectGoodsSkusEntity> selectGoodsSkus, List<MGoodsDataBean.DetailImagesEntity> detailImages, boolean isBarCode) {
        // Shows the main image from the server. mainUrl keeps the relative path, and tempMainUrl
        // copies it, so an unchanged image is not uploaded again.
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + goods.getMainImage(), mainicon, null);
        vf.showNext();
        mainUrl = goods.getMainImage();
        tempMainUrl = mainUrl;
        release_goodname.setText(goods.getGoodsName());
        categoryId = goods.getCategorySonId();
        // The category is locked and its button disabled, so an edit keeps the original category.
        isLockSort = true;
        release_goodsort.setCentertext(categorySon.getCategoryParent().getCateParentName()
                + "/" + categorySon.getCateSonName());
        if (goods.isIsBarCode()) {
            nobarcode.setVisibility(View.VISIBLE);
        }
        release_goodsort.setEnabled(false);
        nobarcode.setText("继续添加型号");
        nobarcode.setTextSize(14);
        // Each loaded SKU becomes an MModelEntry built from its selection record and goods SKU.
        for (int i = 0; i < selectGoodsSkus.size(); i++) {
            MGoodsDataBean.SelectGoodsSkusEntity dataP = selectGoodsSkus.get(i);
            MGoodsDataBean.SelectGoodsSkusEntity.GoodsSkuEntity dataC = dataP.getGoodsSku();
            taglist.add(new MModelEntry(dataP.getSelectSkuId(), dataC.getBarCode(), dataP.getPrice(), dataP.getInventoryCount(), dataC.getColor(), dataC.getType(), dataC.getSize(), dataP.getGroupCount(), dataP.getLessCount()));
        }
        adapter.notifyDataSetChanged();

        rv_preview.setVisibility(View.VISIBLE);
        if (multiImageUrls == null) {
            multiImageUrls = new ArrayList<>();
        }
        // Detail images get full server URLs and their detailImageId, so they are not treated as
        // local files to upload.
        for (int i = 0; i < detailImages.size(); i++) {
            multiImageUrls.add(new ImageAndID(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + detailImages.get(i).getImageSrc(), detailImages.get(i).getDetailImageId()));
        }
        // Same one-time grid setup as request 106; if the grid already exists, it is only
        // refreshed.
        if (multiImageVeiwAdapter == null) {
            multiImageVeiwAdapter = new rcAdapter(multiImageUrls);
            rv_preview.setLayoutManager(new GridLayoutManager(this, 4));
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(multiImageVeiwAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rv_preview);
            rv_preview.setAdapter(multiImageVeiwAdapter);
            rv_preview.addItemDecoration(new ItemSpanDecoration(2));
        } else {
            multiImageVeiwAdapter.notifyDataSetChanged();
        }


        showRecyclerView();
        release_goodorigin.setCentertext("点击查看商品属性");
        // Rebuilds goodsProperty in the same key format MGoodsProperty returns, with special
        // values indexed by i through its key helpers.
        generralAttrId = generalAttr.getGenerralAttrId();
        goodsProperty = new HashMap<>();
        goodsProperty.put("generalAttr.brand", generalAttr.getBrand());
        goodsProperty.put("generalAttr.unit", generalAttr.getUnit());
        goodsProperty.put("generalAttr.producingArea", generalAttr.getProducingArea());
        for (int i = 0; i < specialValues.size(); i++) {
            goodsProperty.put(MGoodsProperty.getSpecialId(i), specialValues.get(i).getAttrSpecialId() + "");
            goodsProperty.put(MGoodsProperty.getSpecialValue(i), specialValues.get(i).getAttrValue());
        }
        release_goodproduce.setText(goods.getGoodsText());
    }

    /**
     * A screen-sized popup is created once and reused; tapping its background dismisses it.
     */
    private void showPopupWindow(View anchor) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (popupWindow == null) {
            View popupLayout = LayoutInflater.from(this).inflate(R.layout.v_love_pop, null);
            popupWindow = new PopupWindow(popupLayout, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set alongside setOutsideTouchable so outside touches can
            // dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            ((TextView) popupLayout.findViewById(R.id.t_share_popup_love)).setText("编辑");
            // Edit acts on the model remembered at long press, the same way as the row's swipe
            // edit button.
            popupLayout.findViewById(R.id.t_share_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SlideView) tempHelper.getConvertView()).ScrollToOri();
                    createDialog(tempItem);
                    popupWindow.dismiss();
                }
            });
            // Delete removes the remembered model, records it for the edit request, and frees its
            // barcode for rescanning.
            popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SlideView) tempHelper.getConvertView()).ScrollToOri();
                    taglist.remove(tempItem);
                    deleteTagList.add(tempItem);
                    adapter.notifyDataSetChanged();
                    if (tempBarCodeList != null) {
                        if (tempBarCodeList.contains(tempItem.getBarCode())) {
                            tempBarCodeList.remove(tempItem.getBarCode());
                        }
                    }
                    // When the last model is removed, the link is shown again and every scanned
                    // barcode is forgotten.
                    if (taglist.size() == 0) {
                        nobarcode.setVisibility(View.VISIBLE);
                        nobarcode.setTextSize(12);
                        if (tempBarCodeList != null) {
                            tempBarCodeList.clear();
                        }
                    }
                    popupWindow.dismiss();
                }
            });
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup at the anchor's screen x and at its y minus the popup height, so an
        // anchor at y 900 with a 1920 px popup gives y -1020.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * Edits the given model in place. On confirm, price and stock are parsed, written to the
     * model, and the model is added to taglist if it is not already there, so the same method
     * serves a newly scanned model and one already listed.
     */
    public void createDialog(final MModelEntry model) {
        final MDialog addTabDialog = new MDialog(this, false);
        LinearLayout l = new LinearLayout(this);
        View priceview = inflater.inflate(R.layout.v_dialogsubview, l, false);
        View numview = inflater.inflate(R.layout.v_dialogsubview, l, false);

        // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, and both
        // fields share it; a decimal typed into stock is rejected later by Integer.parseInt.
        KeyListener keyLister = new DigitsKeyListener(false, true);
        final EditText priceEdit = (EditText) priceview.findViewById(R.id.t_submmess);
        final EditText numEdit = (EditText) numview.findViewById(R.id.t_submmess);
        priceEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        numEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        priceEdit.setKeyListener(keyLister);
        numEdit.setKeyListener(keyLister);
        // Fields start from the model's current values, with the price formatted to two decimals.
        priceEdit.setText("" + new DecimalFormat("#0.00").format(model.getPrice()));
        numEdit.setText("" + model.getRepertory());
        MQuestionAndAnswerView addTabDialogView = new MQuestionAndAnswerView(this, "请填入出售选项", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                String price = priceEdit.getText().toString();
                String num = numEdit.getText().toString();

                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(MReleaseGoods.this, "请输入价格", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(num)) {
                    Toast.makeText(MReleaseGoods.this, "请输入数量", Toast.LENGTH_SHORT).show();
                } else {
                    double priceValue;
                    int numValue;
                    try {
                        // A parse failure shows a toast and returns, leaving the dialog open for
                        // correction.
                        priceValue = Double.parseDouble(price);
                    } catch (Exception e) {
                        Toast.makeText(MReleaseGoods.this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        numValue = Integer.parseInt(num);
                    } catch (Exception e) {
                        Toast.makeText(MReleaseGoods.this, "数量必须为整数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    model.setPrice(priceValue);
                    model.setRepertory(numValue);
                    priceEdit.getText().clear();
                    numEdit.getText().clear();
                    // Whether the model is already listed is decided by MModelEntry's equals, so
                    // an edited entry is not added twice.
                    if (!taglist.contains(model)) {
                        taglist.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    addTabDialog.dismiss();
                }
            }

            @Override
            public void onCancelCallback(Object o) {
                addTabDialog.dismiss();
            }
        });
        addTabDialogView.addTabView(priceview);
        addTabDialogView.addTabView(numview);
        addTabDialog.setContentView(addTabDialogView.get());
        addTabDialog.setLayout(this, .8f, .35f);
        addTabDialog.show();
    }

}
