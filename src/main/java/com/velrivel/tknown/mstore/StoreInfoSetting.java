/*
 * Reuses the inherited store-information form to edit a store's name, trade type, opening hours
 * and delivery settings, and hides the address, manager and map sections. It loads the current
 * values from the server. The trade type is picked in MOpenStoreID and returned through
 * onActivityResult, and the fee row opens a dialog seeded with the loaded buy-full and
 * service-charge amounts. commitData checks the required fields, then posts them, closing the
 * screen on success and showing a toast on failure.
 */
package com.velrivel.tknown.mstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mmine.mopenstore.MOpenStoreID;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一个店铺名
 * 二个工作时间
 * 三个类型列表
 * 四个支付满和服务费
 * 五个配送
 */
public class StoreInfoSetting extends MUpdateStoreInfo {
    @InitView(id = R.id.T_input_lefthint)
    protected TextView lefthint;
    @InitView(id = R.id.et_open_store_inputDetailAddress)
    protected EditText etStoreName;
    @InitView(id = R.id.t_open_store_selectWorkType)
    protected TextView selectWorkType;
    @InitView(id = R.id.selectWorkType_item)
    protected View selectWorkType_item;
    @InitView(id = R.id.selectManager_item)
    protected View selectManager_item;
    @InitView(id = R.id.selectAddress_item)
    protected View selectAddress_item;
    /**
     * A value of -1 means no trade type is known yet. It is set from the loaded tradeId or from
     * the picker, and commitData refuses to submit while it is still -1.
     */
    private int storeTypeId = -1;//店铺类型

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        super.InitViews(savedInstanceState);
        setMyTitle(new BaseTitle(this, "基本信息设置"));
    }

    @Override
    protected void InitListener() {
        super.InitListener();
       loadData();
        hindView.setVisibility(View.GONE);
        selectAddress_item.setVisibility(View.GONE);
        selectManager_item.setVisibility(View.GONE);
        selectWorkType_item.setVisibility(View.VISIBLE);
        selectMap.setVisibility(View.GONE);
        map.setVisibility(View.GONE);
        lefthint.setText("店铺名称");
        etStoreName.setHint("请输入您的店铺名称(最多16字)");
        // LengthFilter caps the name at 16 characters to match the hint; longer typed or pasted
        // text is cut off.
        etStoreName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)
        });
        selectStoreServerCost.setText("点击修改送货费用");
        wbJumpStore.setText("提交修改");
        wbJumpStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        selectWorkType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInfoSetting.this, MOpenStoreID.class);
                // The chosen type comes back through onActivityResult under
                // MOpenStoreID.RequestCode.
                startActivityForResult(intent,MOpenStoreID.RequestCode);
            }
        });
    }

    /**
     * Binds the fee row's click to a dialog prefilled with these amounts. loadData calls it only
     * after a successful load, so until then this class sets no handler on the row.
     */
    private void setDialog(final double payfull, final double cost) {
        selectStoreServerCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInputDialog(payfull, cost);
            }
        });

    }

    private void loadData(){
        HashMap<String,String> params=new HashMap<>();
        params.put("storeId", MLoginManager.Oauth.getMStoreEntry().getStoreId()+"");
        http.Send(new BaseComBusiness("正在加载数据"), "v1.0/stores/get", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")){
                    JSONObject storeInfo=responese.optJSONObject("data");
                    etStoreName.setText(storeInfo.optString("storeName"));
                    selectWorkType.setText(storeInfo.optString("tradeName"));
                    storeTypeId=storeInfo.optInt("tradeId");
                    // The times are kept in the inherited fields because commitData sends them
                    // back as openTime and closeTime.
                    startWorkTime=storeInfo.optString("openTime");
                    endWorkTime=storeInfo.optString("closeTime");
                    selectStoreWorkTime.setText(storeInfo.optString("openTime")+" - "+storeInfo.optString("closeTime"));
                    // The delivery inputs and serverCharge are filled only when the store
                    // delivers; otherwise serverCharge keeps its earlier value and the inputs stay
                    // empty.
                    if (storeInfo.optBoolean("isdeliver")){
                        inputSendDistance.setText(storeInfo.optDouble("criticalPoint")+"");
                        inputSendTime.setText(storeInfo.optString("promiseTime"));
                        serverCharge=new String[2];
                        serverCharge[0]=storeInfo.optString("buyFull");
                        serverCharge[1]=storeInfo.optString("serviceCharge");
                    }
                    // optDouble yields NaN for a missing key, so the dialog can be seeded with
                    // NaN.
                    setDialog(storeInfo.optDouble("buyFull"),storeInfo.optDouble("serviceCharge"));
                    cbGoToHome.setChecked(storeInfo.optBoolean("isdeliver"));
                    // The section's visibility follows the loaded delivery flag, which undoes the
                    // GONE set in InitListener when delivery is on.
                    if (cbGoToHome.isChecked()) hindView.setVisibility(View.VISIBLE);
                    else hindView.setVisibility(View.GONE);
                }
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

    private void commitData() {
        String msg = null;
        // Checks run in order and only the first failure is reported. Distance and time are
        // required only when the delivery box is checked.
        if (TextUtils.isEmpty(etStoreName.getText().toString())) {
            msg = "店铺名不能为空";
        } else if (storeTypeId == -1) {
            msg = "店铺种类不能为空";
        } else if (TextUtils.isEmpty(selectStoreWorkTime.getText())) {
            msg = "营业时间不能为空";
        } else {
            if (cbGoToHome.isChecked()) {
                if (TextUtils.isEmpty(inputSendDistance.getText().toString())) {
                    msg = "送货距离不能为空";
                } else if (TextUtils.isEmpty(inputSendTime.getText().toString())) {
                    msg = "送货距离时间不能为空";
                }
            }
        }
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String,String> param=new HashMap<>();
            param.put("storeId",MLoginManager.Oauth.getMStoreEntry().getStoreId()+"");
            param.put("storeName",etStoreName.getText().toString());
            param.put("tradeId",storeTypeId+"");
            param.put("openTime",startWorkTime);
            param.put("closeTime",endWorkTime);
            // The boolean is sent as the string "1" or "0".
            param.put("isdeliver",(cbGoToHome.isChecked()?1:0)+"");
            if(cbGoToHome.isChecked()){
                param.put("criticalPoint",inputSendDistance.getText().toString());
                param.put("promiseTime",inputSendTime.getText().toString());
            }
            // The fee pair is sent only if serverCharge has been set, so a non-delivering store
            // whose fees were never set sends no fees.
            if(serverCharge!=null){
                param.put("buyFull",serverCharge[0]);
                param.put("serviceCharge",serverCharge[1]);
            }
            http.Send(new BaseComBusiness("提交修改..."), "v1.0/stores/storeSetting", 1, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (responese.optBoolean("success")){
                        responese.optJSONObject("data");
                        finish();
                    } else {
                        Toast.makeText(StoreInfoSetting.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(StoreInfoSetting.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case MOpenStoreID.RequestCode:
                // Only MOpenStoreID.ResultCode is accepted; a missing storeTypeId extra gives -1,
                // which commitData then rejects.
                if(resultCode==MOpenStoreID.ResultCode){
                    storeTypeId=data.getIntExtra("storeTypeId",-1);
                    selectWorkType.setText(data.getStringExtra("storeType"));
                }
                break;
            // Results for any other request code go to the parent's handler.
            default:super.onActivityResult(requestCode,resultCode,data);break;
        }
    }
}
