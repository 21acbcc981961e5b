/*
 * Reuses the inherited store-information form to edit only a store's business address. It hides
 * the manager, work-time and delivery sections, loads the current address, coordinates and street
 * id from the server, and shows them with the map position. Pressing the submit button posts the
 * edited detail address together with the loaded street id and coordinates, and the activity
 * closes only when the server answers with success.
 */
package com.velrivel.tknown.mstore;

import android.os.Bundle;
import android.view.View;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 1 poi位置
 * 2 详细地址
 */
public class StoreAddressSetting extends MUpdateStoreInfo {

    /**
     * Rows found by the injection annotation; this screen only hides them.
     */
    @InitView(id = R.id.selectManager_item)
    protected  View selectManager_item;

    @InitView(id = R.id.workTime_item)
    protected  View workTime_item;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        super.InitViews(savedInstanceState);
        setMyTitle(new BaseTitle(this,"营业地址设置"));
    }

    @Override
    protected void InitListener() {
        super.InitListener();
        // The fetch fills the inherited address and coordinate fields that commitUpdate later
        // sends back unchanged.
        loadData();
        selectManager_item.setVisibility(View.GONE);
        rl_item_gohome.setVisibility(View.GONE);
        hindView.setVisibility(View.GONE);
        workTime_item.setVisibility(View.GONE);
        wbJumpStore.setText("提交修改");
        // A View keeps a single OnClickListener, so any listener set on this shared button earlier
        // is replaced and submitting goes through commitUpdate.
        wbJumpStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitUpdate();
            }
        });
    }

    private void loadData(){
        HashMap<String,String> params=new HashMap<>();
        // The store id comes from the logged-in account, not from the intent; concatenating the
        // int with an empty string turns 42 into "42".
        params.put("storeId", MLoginManager.Oauth.getMStoreEntry().getStoreId()+"");
        http.Send(new BaseComBusiness("正在加载数据"), "v1.0/stores/get", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                 // When success is false, or on Failre, nothing is shown and the fields keep their
                 // previous values.
                 if (responese.optBoolean("success")){
                     JSONObject storeInfo=responese.optJSONObject("data");
                     storeAddress=storeInfo.optString("connectAddress");
                     storeDetailAddress=storeInfo.optString("businessAddress");
                     selectStoreAddress.setText(storeAddress);
                     inputDetailAddress.setText(storeDetailAddress);
                     // For a missing key optDouble gives NaN and optInt gives 0, and commitUpdate
                     // would send those values as they are.
                     latitude=storeInfo.optDouble("lat");
                     longitude=storeInfo.optDouble("lng");
                     streetId=storeInfo.optInt("streetId");
                     setMapLocation(latitude,longitude);
                 }
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

    private void commitUpdate(){
        HashMap<String,String> param=new HashMap<>();
        param.put("storeId",MLoginManager.Oauth.getMStoreEntry().getStoreId()+"");
        param.put("businessAddress",inputDetailAddress.getText().toString());
        // streetId, lat and lng cannot be edited here; they echo what loadData stored, so
        // submitting before a successful load sends whatever the inherited fields held before.
        param.put("streetId",streetId+"");
        param.put("lat",latitude+"");
        param.put("lng",longitude+"");
        http.Send(new BaseComBusiness("提交修改..."), "v1.0/stores/storeSetting", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // The screen closes only on success; otherwise it stays open with no message.
                if (responese.optBoolean("success")){
                    finish();
                }
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });
    }
}
