/*
 * Runs a two-step store-opening form in one activity, with the step extra choosing which step is
 * shown. Step 0 collects a store name, trade category and logo and saves them to stores/saveos.
 * Step 1 collects a legal representative, registration number and licence image and saves them to
 * stores/savest. The step also picks the layout, the image picker to launch and the upload folder.
 * On Next, a newly picked local image is uploaded first and commitData posts the form with the
 * returned server path. After step 0 succeeds, company stores reopen this activity at step 1 with
 * the new storeId, and personal stores go through a real-name check instead.
 */
package com.velrivel.tknown.mmine.mopenstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MSingleImageSelect;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通店铺
 * 参数字段:
 * step: 0为第一步 1为第二步
 * storeType: 1企业 0 个人
 * 获取参数:
 * int:storeId 商铺Id
 */
public class MOpenStore extends TYBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in InitViews; callers use them to pick the step, the store type and
     * an existing store to edit.
     */
    public final static String NEEDLOADDATA = "needLoadData";//获取新的店铺信息
    public final static String STOREID = "storeId";//商铺的店铺id
    public final static String STORETYPE = "storeType";//用户的类型
    public final static String STEP = "step";//第几步


    /**
     * Registration number field, read and filled only in step 1 by loadData2 and commitData.
     */
    @InitView(id = R.id.et_open_storeType)
    protected EditText et_type_2;//注册号
    @InitView(id = R.id.iv_open_storeIcon)
    protected ImageView imageView;//image
    protected String storeType;
    @InitView(id = R.id.wb_open_next)
    protected WaveButton wbNext;
    /**
     * Used by both layouts: in step 0 it holds the store name and in step 1 the legal
     * representative, which is how loadData2 and commitData read and write it.
     */
    @InitView(id = R.id.et_open_storeName)
    protected EditText storeName;//店铺名字

    /**
     * InitListener null-checks this view before attaching a listener, so a layout that lacks it
     * does not crash there.
     */
    @InitView(id = R.id.t_open_storeType1)
    private TextView t_type_1;//主营业务选择

    /**
     * Holds either a local file path set in onActivityResult or a server path loaded by
     * loadData1/loadData2; onClick tells them apart by the logo/ or license/ substring.
     */
    protected String imagePath;
    //保存id和类别
    protected int storeTypeId = -1;
    //接收参数
    protected int step;//0为开通第一步 1为开通第二步
    /**
     * Also refreshed by loadData1, where a server type of 企业 maps to 1 and anything else to 0;
     * commitData maps it back the same way.
     */
    private int storeOpenType; //1为开通企业店铺 0为开通个人店铺
    /**
     * -1 means no store exists yet, so commitData leaves storeId out of the step 0 request; after
     * the first successful save it takes the server's storeId, which jumpNext passes on to step 1.
     */
    private int storeId;

    /**
     * Indexed by step: step 0 uploads under "logo" and step 1 under "license", the same words
     * onClick checks to spot a path that is already on the server.
     */
    private String[] imageUpdataPath = new String[]
            {"logo", "license"};//0为第一步 1为第二步


    protected HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        //设置标题
        setMyTitle(new BaseTitle(this, "开通店铺") {
            @Override
            protected void closeWindow() {
                MOpenStore.this.exit();
            }
        });
        http = new HttpController(this);
        // A missing step extra means step 0.
        step = getIntent().getIntExtra(STEP, 0);
        if (step == 0) {
            setContentView(R.layout.a_open_store_step1);
            // A missing type extra defaults to 1, a company store.
            storeOpenType = getIntent().getIntExtra(STORETYPE, 1);
            storeId = getIntent().getIntExtra(STOREID, -1);
            // An existing storeId means the form is being edited, so loadData1 refills it from the
            // server.
            if (storeId != -1) {
                loadData1();
            }
        } else {
            setContentView(R.layout.a_open_store_step2user);
            storeId = getIntent().getIntExtra(STOREID, -1);
            // Step 1 refills its fields only when NEEDLOADDATA is passed as true; the company path
            // in jumpNext does not set it, so a fresh step 1 starts empty.
            if (getIntent().getBooleanExtra(NEEDLOADDATA, false)) {
                loadData2();
            }
        }
        // Binds the @InitView fields against whichever layout was just set, so it must follow
        // setContentView.
        FindViewByID(this);
    }

    /**
     * Fetches the store from stores/get and fills the step 1 fields, showing the licence from
     * serverUrl plus imageView/ plus the stored path; a failed fetch leaves the form blank.
     */
    private void loadData2() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", String.valueOf(storeId));
        http.Send(new BaseComBusiness("正在加载信息"), "v1.0/stores/get", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                JSONObject data = responese.optJSONObject("data");
                storeName.setText(data.optString("legalPerson"));
                et_type_2.setText(data.optString("regiNum"));

                imagePath = data.optString("businessLicense");
                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imagePath, imageView, null);
            }

            @Override
            public void Failre(JSONObject error) {
                //获取商铺数据失败
            }
        });
    }
    /**
     * Same fetch as loadData2 but for step 0. Setting storeTypeId from tradeId lets commitData's
     * category check pass without picking a trade again.
     */
    private void loadData1(){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", String.valueOf(storeId));
        http.Send(new BaseComBusiness("正在加载信息"), "v1.0/stores/get", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                JSONObject data=responese.optJSONObject("data");
                storeOpenType="企业".equals(data.optString("type"))?1:0;
                storeName.setText(data.optString("storeName"));
                t_type_1.setText(data.optString("tradeName"));
                storeTypeId=data.optInt("tradeId");
                imagePath=data.optString("storeLogo");
                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" +imagePath, imageView, null);
            }
            @Override
            public void Failre(JSONObject error) {
                //获取商铺数据失败
            }
        });
    }


    @Override
    protected void InitListener() {
        wbNext.setOnClickListener(this);
        imageView.setOnClickListener(this);
        if (t_type_1 != null)
            t_type_1.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_open_next:
                // Submitting needs an image; without one, nothing is uploaded or posted.
                if (imagePath == null) {
                    Toast.makeText(this, "必须选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    // A path containing logo/ or license/ came from the server, either through
                    // loadData or an earlier upload, so it is posted as is. A picker path without
                    // either word goes through commitImage first.
                    if (imagePath.contains("logo/") || imagePath.contains("license/")) {
                        commitData(imagePath);
                    } else {
                        commitImage(imagePath);
                    }
                }
                break;
            case R.id.iv_open_storeIcon://选择上传的图片
                // Both pickers use request code 108, and onActivityResult accepts only result code
                // 109 with a singleSelect extra from either one.
                if (step == 0) {//步骤1
                    startActivityForResult(new Intent(MOpenStore.this, LocalImage2ClipActivity.class), 108);
                } else if (step == 1) {
                    startActivityForResult(new Intent(MOpenStore.this, MSingleImageSelect.class), 108);
                }
                break;
            case R.id.t_open_storeType1:
                Intent intent = new Intent(MOpenStore.this, MOpenStoreID.class);
                startActivityForResult(intent, MOpenStoreID.RequestCode);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 108:
                // Any other result, such as backing out of the picker, leaves the previous
                // imagePath and preview unchanged.
                if (resultCode == 109) {
                    imagePath = data.getStringExtra("singleSelect");
                    ImageLoaders.displayImages("file://" + imagePath, imageView, null);
                }
                break;
            case MOpenStoreID.RequestCode:
                if (resultCode == MOpenStoreID.ResultCode) {
                    // If the extra is missing, storeTypeId becomes -1 and commitData will reject
                    // step 0 again.
                    storeTypeId = data.getIntExtra("storeTypeId",-1);
                    storeType = data.getStringExtra("storeType");
                    t_type_1.setText(storeType);
                }
                break;
        }
    }

    /**
     * Uploads the picked file under the step's folder name and passes the first returned
     * data[0].path to commitData. A response without success true, or without that path, stops
     * here with no message.
     */
    private void commitImage(String pathName) {
        http.SingleImageUploadConnection(new BaseComBusiness(""), "v1.0/pictures/uploadImage", imageUpdataPath[step], pathName, null, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            try {
                                JSONArray jsonArray = responese.getJSONArray("data");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String imageUriPath = jsonObject.getString("path");
                                commitData(imageUriPath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                    }
                });
    }

    /**
     * Validates the fields for the current step, then posts them. Each failed check shows a toast
     * and returns before any request is made.
     */
    protected void commitData(String imageUriPath) {
        HashMap<String, String> param = new HashMap<String, String>();
        String url;
        if (step == 0) {
            if ("".equals(storeName.getText().toString())) {
                Toast.makeText(this, "必须输入商铺名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (storeTypeId == -1) {
                Toast.makeText(this, "必须选择商铺种类", Toast.LENGTH_SHORT).show();
                return;
            }
            url = "/v1.0/stores/saveos";
            // An edit sends its existing id; a new store omits it so the server creates one.
            if (storeId != -1) param.put("storeId", String.valueOf(storeId));
            param.put("storeName", storeName.getText().toString());
            param.put("tradeId", String.valueOf(storeTypeId));
            param.put("storeLogo", imageUriPath);
            param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
            param.put("type", storeOpenType == 1 ? "企业" : "个人");
        } else {
            if ("".equals(storeName.getText().toString())) {
                Toast.makeText(this, "必须输入法人代表", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(et_type_2.getText().toString())) {
                Toast.makeText(this, "必须输入注册号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Step 1 cannot save without the storeId passed in from step 0.
            if (storeId == -1) {
                Toast.makeText(this, "获取店铺资料失败", Toast.LENGTH_SHORT).show();
                return;
            }
            url = "/v1.0/stores/savest";
            param.put("storeId", String.valueOf(storeId));

            param.put("businessLicense", imageUriPath);
            param.put("legalPerson", storeName.getText().toString());
            param.put("regiNum", et_type_2.getText().toString());
        }

        http.Send(new NoComBusiness(), url, 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    // Only the first save adopts the server's storeId, so edits keep the id they
                    // were opened with.
                    if (storeId == -1) {
                        storeId = responese.optInt("storeId");
                    }
                    AndroidUtil.getPreference(MOpenStore.this, "refreshHeadStore").edit().putBoolean("isRefreshHeadStore", true).commit();
                    jumpNext();
                } else {
                    Toast.makeText(MOpenStore.this, responese.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MOpenStore.this, "上传失败,请重试", Toast.LENGTH_SHORT).show();

            }

        });
    }


    /**
     * Decides what follows a successful save: a personal store in step 0 goes to checkStoreType, a
     * company store in step 0 moves on to step 1, and step 1 finishes the flow.
     */
    private void jumpNext() {
        if (step == 0) {
            if (storeOpenType == 0) {
                checkStoreType();
            } else {
                Intent intent = new Intent(this, MOpenStore.class);
                intent.putExtra(STOREID, storeId);
                intent.putExtra(STEP, step + 1);
                // In standard launch mode CLEAR_TOP closes the existing MOpenStore instance and
                // starts a new one with these extras, so Back from step 1 does not return to step
                // 0.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, "提交成功，我们将会在一个工作日内通知您审核结果", Toast.LENGTH_LONG).show();
            AndroidUtil.getPreference(this, "refreshHeadStore").edit().putBoolean("isRefreshHeadStore", true).commit();
            finish();
        }
    }

    /**
     * Asks users/ifFealName for the user's audit state. Values 0 and 3 open MRealNameAuth with
     * this storeId, and values 1 and 2 post the store to stores/personageStore. A failed request
     * leaves the activity open.
     */
    private void checkStoreType() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));

        http.Send(new NoComBusiness(), "v1.0/users/ifFealName", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if(responese.optBoolean("success")){
                    JSONObject data=responese.optJSONObject("data");
                    switch (data.optInt("isAudit")){
                        case 0:
                        case 3:
                        {//没有提交过信息
                            Intent intent = new Intent(MOpenStore.this, MRealNameAuth.class);
                            intent.putExtra("openType", 1);
                            intent.putExtra("storeID", storeId);
                            startActivity(intent);
                        }
                        break;
                        case 1:
                        case 2:
                        {//已经提交
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("storeId",String.valueOf(storeId));
                            param.put("userId",String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
                            http.ImageUploadConnection(new NoComBusiness(), "v1.0/stores/personageStore", "identity", null, param, null, new HttpController.OnRespone() {
                                @Override
                                public void Success(JSONObject responese) {
                                    Toast.makeText(MOpenStore.this, "正在审核，我们将会在一个工作日内通知您审核结果", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void Failre(JSONObject error) {
                                }
                            });

                        }break;
                    }
                    // Runs for every isAudit value once success is true, without waiting for the
                    // nested personageStore request.
                    finish();
                }
            }
            @Override
            public void Failre(JSONObject error) {
            }
        });
    }


    /**
     * Back goes through the confirmation dialog and is consumed by returning true; other keys use
     * the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * onCommitCallback only closes the dialog and keeps the form, while onCancelCallback closes it
     * and finishes the activity. The title's close button uses the same dialog.
     */
    protected void exit() {
        final MDialog exitDialog = new MDialog(this, true);
        MConfirmView v = new MConfirmView(this, null, "您的店铺只差这一步就可以全城展现了，真的要放弃吗？", "放弃", "继续填写", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object obj) {
                exitDialog.cancel();
            }

            @Override
            public void onCancelCallback(Object obj) {
                exitDialog.cancel();
                MOpenStore.this.finish();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.setLayout(this, 0.8f, 0.25f);
        exitDialog.show();
    }

}
