/*
 * Reuses the open-store screen to edit the logged-in store's business license. It replaces the
 * parent's layout and title, then loads the store's current legal person, registration number and
 * license image into the inherited views. The next button posts those values, with the inherited
 * imagePath as the license, to the store settings endpoint. It closes on success and otherwise
 * shows a toast.
 */
package com.velrivel.tknown.mstore;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MEngineConf;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.HashMap;

import org.json.JSONObject;

/** 
* 修改营业执照
*
*/
public class MStoreLicenseSetting extends MOpenStore {

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The parent's setup runs before this layout is set and the views are looked up.
        super.InitViews(savedInstanceState);
        setContentView(R.layout.a_open_store_step2user);
        setMyTitle(new BaseTitle(this,"修改营业执照"){
            @Override
            protected void closeWindow() {
                MStoreLicenseSetting.this.finish();
            }
        });
        // Binds the inherited view fields from this layout, so it must follow setContentView and
        // come before loadData fills them.
        FindViewByID(this);

        step=1;

        loadData();

        // The next button submits directly instead of moving to another step, sending whatever
        // imagePath currently holds.
        wbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData(imagePath);
            }
        });
    }


    private void loadData(){
        // The store id comes from the logged-in session. storeName displays legalPerson and
        // et_type_2 displays regiNum, because this reuses the parent's fields.
        http.Send(new BaseComBusiness("加载数据"),"v1.0/stores/"+ MLoginManager.Oauth.getMStoreEntry().getStoreId(),0,null,null,new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject respone) {
                if (respone.optBoolean("success")){
                    JSONObject data=respone.optJSONObject("data");
                    storeName.setText(data.optString("legalPerson"));
                    et_type_2.setText(data.optString("regiNum"));
                    ImageLoaders.displayImages(MEngineConf.serverUrl() + "imageView/" + data.optString("businessLicense"),imageView,null);
                }
            }

            // On failure the fields stay empty and no message is shown.
            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

    @Override
    protected void commitData(String imageUriPath) {
         // Every value is sent as a string; the two text fields are sent as typed, including when
         // empty.
         HashMap<String,String> param=new HashMap<String, String>();
        param.put("storeId",String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
        param.put("businessLicense",imageUriPath);
        param.put("legalPerson",storeName.getText().toString());
        param.put("regiNum",et_type_2.getText().toString());

        // Sent silently with 1, where the load used 0.
        http.Send(new NoComBusiness(), "v1.0/stores/storeSetting", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // The screen closes only on success; otherwise it stays open and shows the
                // server's message.
                if (responese.optBoolean("success")) {
                    finish();
                } else {
                    Toast.makeText(MStoreLicenseSetting.this,responese.optString("message"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // Transport failures show a generic toast and keep the screen open so the user can
                // submit again.
                Toast.makeText(MStoreLicenseSetting.this,"上传失败,请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
