/*
 * Lets a manager set one employee's role and the single store they belong to, then submits both to
 * the server. InitListener reads the role, store id and employee id from the launching intent,
 * ticks the matching role checkbox and calls loadShop, which fetches the user's stores and binds
 * them to the list. Taps on the two role rows and on store rows update the shared fields status
 * and storeid. The title's right button calls updateEmployer, which posts those fields and, on
 * success, returns ResultCode to the caller.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MStoreIndividual;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 决定员工的职能 :决定是否为员工，决定员工所属
 */
public class MEmployEditor extends TYBaseActivity implements View.OnClickListener {
    @InitView(id = R.id.rl_a_employedit_rlyg)
    private View employ;
    @InitView(id = R.id.rl_a_employedit_rldz)
    private View shopmanager;
    @InitView(id = R.id.employedit_employ)
    private CheckBox employedit_employ;
    @InitView(id = R.id.employedit_shopmanager)
    private CheckBox employedit_shopmanager;
    @InitView(id = R.id.employedit_shops)
    private ListView employedit_shops;
    /**
     * Intent extra keys the caller must fill; a missing store or employee id extra leaves that
     * field at -1.
     */
    public static final String STATUC="status";
    public static final String STOPREID="storeid";
    public static final String EMPLOYID="employid";
    public static final int RequestCode=603;//请求跳转的requestCode
    public static final int ResultCode=604;//请求数据成功后的resultCode
    private String status="员工";//员工状态
    private int id;//员工id
    private int storeid;//员工所属商店
    /**
     * Entrust stores first, then straight stores, in the order the list shows them.
     */
    private List<MStoreIndividual> alldata;
    /**
     * Parallel to alldata: index i is true when row i is the selected store, so its length must
     * equal alldata.size() before rows are bound.
     */
    private boolean[] checkState;
    private HttpController http;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this,"员工编辑","确定"){
            @Override
            protected void clickOnRight() {
                updateEmployer();
            }
        });
        setContentView(R.layout.a_employedit);
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        getIntent();
        // The role text is compared literally against 员工; any other value ticks the store-manager
        // box instead.
        status=getIntent().getStringExtra(STATUC);
        storeid=getIntent().getIntExtra(STOPREID,-1);
        id= getIntent().getIntExtra(EMPLOYID,-1);
        shopmanager.setOnClickListener(this);
        employ.setOnClickListener(this);
        http=new HttpController(this);
        if(status.equals("员工")){
            employedit_employ.setChecked(true);
        }else{
            employedit_shopmanager.setChecked(true);
        }
        loadShop();
    }
    private void loadShop() {
        Map<String,String> param=new HashMap<String,String>();
        // Sends an empty userId when no user is logged in.
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser()!=null?MLoginManager.Oauth.getMUser().getUserId():""));
        http.Send(new BaseComBusiness("正在加载店铺"), "v1.0/stores/getStore", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(org.json.JSONObject responese) {
                // The data object holds two strings, straight and entrust, each containing a JSON
                // array of stores that Jackson parses separately.
                JSONObject all=responese.optJSONObject("data");
                String straight=all.optString("straight");
                String entrust=all.optString("entrust");
                ObjectMapper mapper=new ObjectMapper();
                // Ignores store fields that MStoreIndividual does not declare instead of failing
                // the whole parse.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                JavaType javaType=mapper.getTypeFactory().constructParametricType(ArrayList.class,MStoreIndividual.class);
                try {
                    alldata=new ArrayList<MStoreIndividual>();
                    alldata.addAll((List<MStoreIndividual>)mapper.readValue(entrust, javaType));
                    alldata.addAll((List<MStoreIndividual>)mapper.readValue(straight, javaType));
                    setAdapter(alldata);
                    checkState=new boolean[alldata.size()];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void Failre(org.json.JSONObject error) {
                Toast.makeText(MEmployEditor.this,"加载出错,请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAdapter(final List<MStoreIndividual> alldata) {
        employedit_shops.setAdapter(new CommomAdapter<MStoreIndividual>(this,alldata,R.layout.v_storeindividual_item) {
            @Override
            public void convert(final ViewHolder helper, final MStoreIndividual item) {
                // Logo URL is the server base plus imageView/ plus the store's logo name.
                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+item.getStoreLogo(),
                        (ImageView)helper.getView(R.id.storeindlogo),null);
                ((TextView)helper.getView(R.id.storeindname)).setText(item.getStoreName());
                ((TextView)helper.getView(R.id.storeindnum)).setText("编号:"+item.getStoreNum());
                helper.getView(R.id.storeindcheck).setVisibility(View.VISIBLE);
                final CheckBox cb=(CheckBox)helper.getView(R.id.storeindcheck);
                // Re-run on every bind, so the store passed in by the caller shows as ticked until
                // the user picks another one and storeid changes.
                if(item.getStoreId()==storeid){//初始化时的值选中
                    checkState[helper.getPosition()]=true;
                    storeid=item.getStoreId();//初始化店铺值
                }
                cb.setChecked(checkState[helper.getPosition()]);
                helper.getView(R.id.storeinditem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Only acts on an unticked row, so tapping the ticked row never clears
                            // it; once a store is chosen exactly one stays selected.
                            if(!cb.isChecked()) {//互斥
                                // A fresh array clears every other row's tick, e.g. moving from
                                // row 2 to row 0 leaves only index 0 true.
                                checkState=new boolean[alldata.size()];
                                checkState[helper.getPosition()] = true;
                                cb.setChecked(true);
                                storeid=item.getStoreId();
                                // Rebinds all visible rows so their checkboxes match the new
                                // checkState.
                                notifyDataSetChanged();//通知刷新checkbox的值
                            }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The two role boxes behave as a radio pair: tapping the employee row does something
            // only while store manager is ticked, then swaps both ticks and sets status to 员工.
            case R.id.rl_a_employedit_rlyg:if(employedit_shopmanager.isChecked()) {
                employedit_employ.setChecked(!employedit_employ.isChecked());
                employedit_shopmanager.setChecked(employedit_shopmanager.isChecked()?false:true);
                status = "员工";
            }
                break;
            // Mirror case: tapping the store-manager row swaps the ticks only while employee is
            // ticked and sets status to 店长.
            case R.id.rl_a_employedit_rldz:if(employedit_employ.isChecked()) {
                employedit_shopmanager.setChecked(!employedit_shopmanager.isChecked());
                employedit_employ.setChecked(employedit_employ.isChecked() ? false : true);
                status = "店长";
            }
                break;
        }
    }

    /**
     * 更新信息向服务器提交数据
     */
    public void updateEmployer(){
        // Blocks the request when no store was matched or picked, or the employee id extra was
        // absent, since both stay -1 in those cases.
        if(storeid!=-1&&id!=-1){
            Map<String ,String> param=new HashMap<String, String>();
            param.put("Id",String.valueOf(id));
            param.put("storeId",String.valueOf(storeid));
            param.put("status",status);
            // Uses method code 1 here, where loadShop used 0.
            http.Send(new BaseComBusiness("正在更新员工信息"), "v1.0/employees/update", 1, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    // A successful HTTP response can still carry success false, which gets the
                    // same failure toast as a network error.
                    if(responese.optBoolean("success")){
                        Toast.makeText(MEmployEditor.this,"更新成功",Toast.LENGTH_SHORT).show();
                        // Sets the RefStoreHearD preference flag to true before returning
                        // ResultCode, then closes the screen.
                        SpUtil.setSpValue(MEmployEditor.this, MMSahrePreferen.RefStoreHearD, true);
                        setResult(MEmployEditor.ResultCode);//通知管理界面需要刷新
                        finish();
                    }else{
                        Toast.makeText(MEmployEditor.this,"更新失败,请重试",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(MEmployEditor.this,"更新失败,请重试",Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(this,"选择错误，请重新选择",Toast.LENGTH_SHORT).show();
        }
    }
}
