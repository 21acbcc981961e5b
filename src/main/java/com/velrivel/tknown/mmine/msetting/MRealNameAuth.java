/*
 * Collects a real name, an ID number and three identity photos (front, back, held in hand), then
 * uploads them as one multipart request. The openType extra picks both the endpoint in urls and
 * the submit trigger: a visible commit button for 1, or a right-hand title action otherwise. On
 * start, loadDataFromNet asks for the current audit state. If a record exists, it fills the form
 * and shows the server photos, marking each path "net". State 1 also locks the form. Tapping a
 * photo slot opens MSingleImageSelect, and onActivityResult stores the returned path for the slot
 * recorded in clickID.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MSingleImageSelect;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Multipart.MForm;
import com.velrivel.tnframework.Multipart.MImageForm;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MRealNameAuth extends TYBaseActivity implements View.OnClickListener{
    @InitView(id = R.id.realnameauth_name)private MEditText name;
    @InitView(id = R.id.realnameauth_iCard)private MEditText icard;
    @InitView(id = R.id.realnameauth_addfront)private ImageView addfront;
    @InitView(id = R.id.realnameauth_addback)private ImageView addback;
    @InitView(id = R.id.realnameauth_addkeep)private ImageView addkeep;
    @InitView(id = R.id.wb_open_store_user_commit)private WaveButton userCommit;
    @InitView(id = R.id.iv_sampleplate_idCard)private ImageView splCard;
    private HttpController http;
    private String[] urls={"v1.0/users/userSetting","v1.0/stores/personageStore"};
    /**
     * The slot tapped last. It is read when the picker returns, so only one pick can be pending at
     * a time.
     */
    private int clickID;

    /**
     * Each holds a local file path, or "net" when the photo came from the server. Null means not
     * chosen yet, and submit rejects that.
     */
    private String frontUrl;
    private String backUrl;
    private String keepUrl;

    private int openType;//index into urls: 0 user settings, 1 personal store
    /**
     * Sent only when openType is 1. It defaults to 0 when the extra is absent.
     */
    private int storeId;

    public final static String STOREID="storeID";
    public final static String OPENTYPE="openType";

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_realnameauth);
        FindViewByID(this);
        http=new HttpController(this);
        openType=getIntent().getIntExtra(OPENTYPE,0);
        storeId=getIntent().getIntExtra(STOREID,0);
        BaseTitle title;
        if(openType==1){
            userCommit.setVisibility(View.VISIBLE);
            userCommit.setOnClickListener(this);
            title=new BaseTitle(this,"实名认证");
        }else
            title=new BaseTitle(this,"实名认证","提交"){
                protected void clickOnRight() {
                    submit();
                }
            };
        // The status request is asynchronous. Its callback may later replace the title set on the
        // next line.
        loadDataFromNet();
        setMyTitle(title);
        setImageViewSize();
        setSplImageViewSize();
    }

    private void setSplImageViewSize(){
        // Sample image spans the screen minus 32dp, at a 4:3 aspect. If dip2px gives 96 on a
        // 1080-pixel-wide screen, the width is 984 and the height is 984/4*3 = 738. The division
        // comes first, so the height is rounded down to a multiple of 3.
        int width= getResources().getDisplayMetrics().widthPixels- CalculateUtil.dip2px(this,32f);
        ViewGroup.LayoutParams params=splCard.getLayoutParams();
        params.width=width;
        params.height=width/4*3;
        splCard.setLayoutParams(params);
    }
    private void setImageViewSize() {
        // Three equal square slots share the screen width minus 60dp. One params object is applied
        // to all three, so they always match. Example: (1080 - 180)/3 = 300.
        int width=(getResources().getDisplayMetrics().widthPixels- CalculateUtil.dip2px(this,60f))/3;
        ViewGroup.LayoutParams params=addfront.getLayoutParams();
        params.width=width;
        params.height=width;
        addfront.setLayoutParams(params);
        addback.setLayoutParams(params);
        addkeep.setLayoutParams(params);
    }

    @Override
    protected void InitListener() {
        addfront.setOnClickListener(this);
        addback.setOnClickListener(this);
        addkeep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Photo slots record which one was tapped and fall through to the picker with request 108.
        // The commit button submits and returns before the picker is opened.
        switch (v.getId()){
            case R.id.realnameauth_addfront:
                clickID=R.id.realnameauth_addfront;
                break;
            case R.id.realnameauth_addback:
                clickID=R.id.realnameauth_addback;
                break;
            case R.id.realnameauth_addkeep:
                clickID=R.id.realnameauth_addkeep;
                break;
            case R.id.wb_open_store_user_commit:
                submit();
                return;
        }
        startActivityForResult(new Intent(this, MSingleImageSelect.class), 108);
    }

    private void submit(){
        String mess = null;
        // Checks run in order, and only the first problem is shown. The ID format is checked last,
        // only once every field and photo is present.
        if(TextUtils.isEmpty(name.getText())){
            mess="请输入真实姓名";
        }else
        if(TextUtils.isEmpty(icard.getText())){
            mess="请输入身份证号码";
        }else
        if(TextUtils.isEmpty(frontUrl)){
            mess="请添加身份证正面照";
        }else
        if(TextUtils.isEmpty(backUrl)){
            mess="请添加身份证反面照";
        }else
        if(TextUtils.isEmpty(keepUrl)){
            mess="请添加身份证手持照";
        }else
        if(!MRegex.validation("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$",icard.getText())){
            mess="身份证号码不符合规范";
        }
        if(!TextUtils.isEmpty(mess)){
            Toast.makeText(this,mess,0).show();
        }else{
            Map<String,String> param=new HashMap<>();
            // An empty string is sent when no user is logged in.
            param.put("userId",MLoginManager.Oauth.getMUser()!=null?(MLoginManager.Oauth.getMUser().getUserId()+""):"");
            try {
                // The name is URL-encoded as UTF-8. If encoding throws, realName is left out of
                // the request.
                param.put("realName", URLEncoder.encode(name.getText(),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(openType==1)
                param.put("storeId",String.valueOf(storeId));
            param.put("identityNum",icard.getText());
            ArrayList<MForm> datas=new ArrayList<>();
            // Photos still marked "net" are not sent, so a resubmission uploads only the slots the
            // user replaced.
            if(!"net".equals(frontUrl))
                datas.add(new MImageForm(frontUrl,"identityFront"));
            if(!"net".equals(backUrl))
                datas.add(new MImageForm(backUrl,"identityBack"));
            if(!"net".equals(keepUrl))
                datas.add(new MImageForm(keepUrl,"identityHand"));
            // The endpoint comes from urls[openType]. The form parts go under the "identity" field
            // along with the text params.
            http.ImageUploadConnection(new BaseComBusiness("正在提交资料,请稍等..."),urls[openType], "identity", datas, param,null,new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if(responese.optBoolean("success")){
                        Toast.makeText(MRealNameAuth.this,"提交成功，我们将会在一个工作日内通知您审核结果",0).show();
                        // The store flow also sets isRefreshHeadStore in the refreshHeadStore
                        // preferences before closing.
                        if(openType==1)
                            AndroidUtil.getPreference(MRealNameAuth.this,"refreshHeadStore").edit().putBoolean("isRefreshHeadStore",true).commit();
                        finish();
                    }else
                        Toast.makeText(MRealNameAuth.this,"提交失败,请重试",0).show();
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(MRealNameAuth.this,"提交失败,请重试",0).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                // Only result code 109 for request 108 updates a slot. Any other result leaves the
                // slots unchanged.
                if (resultCode == 109) {
                    String url=data.getStringExtra("singleSelect");
                    switch (clickID){
                        case R.id.realnameauth_addfront:
                            frontUrl=url;
                            ImageLoaders.displayLocalImages("file://"+frontUrl,addfront,null);
                            break;
                        case R.id.realnameauth_addback:
                            backUrl=url;
                            ImageLoaders.displayLocalImages("file://"+backUrl,addback,null);
                            break;
                        case R.id.realnameauth_addkeep:
                            keepUrl=url;
                            ImageLoaders.displayLocalImages("file://"+keepUrl,addkeep,null);
                            break;
                    }
                }
                break;
        }
    }

    private void loadDataFromNet(){
        HashMap<String,String> param=new HashMap<>();
        // The status lookup sends the logged-in user's id, read without the null check used in
        // submit.
        param.put("userId",MLoginManager.Oauth.getMUser().getUserId()+"");
        http.Send(new BaseComBusiness("加载数据..."),"v1.0/users/ifFealName", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                JSONObject object=responese.optJSONObject("data");
                if(object==null)
                    return;
                // A state of 1 or 2 means an earlier submission exists, so the form is filled from
                // it. Any other value, or no "data", leaves the form empty and editable.
                int isAudit=object.optInt("isAudit");
                if(isAudit==1||isAudit==2){
                    // Setting "net" satisfies submit's photo checks and keeps these photos out of
                    // the upload unless the user picks new ones.
                    frontUrl="net";backUrl="net";keepUrl="net";
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+object.optString("identityFrontSrc"),addfront,null);
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+object.optString("identityBackSrc"),addback,null);
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+object.optString("identityHandSrc"),addkeep,null);
                    name.setText(object.optString("realName"));
                    icard.setText(object.optString("identityNum"));
                }
                // State 1 disables the inputs and photo slots, hides the commit button and swaps
                // in a title without a right action. This removes both submit paths.
                if(isAudit==1){//lock the form
                    name.setEnabled(false);
                    name.setRightClearEnable(true);
                    icard.setEnabled(false);
                    icard.setRightClearEnable(true);
                    addfront.setEnabled(false);
                    addback.setEnabled(false);
                    addkeep.setEnabled(false);
                    userCommit.setVisibility(View.GONE);
                    setMyTitle(new BaseTitle(mActivity,"实名认证"));
                }
            }

            // A failed status request is ignored. The form stays empty and editable.
            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

}
