/*
 * Collects a new delivery address and posts it to the server. Region fields are filled only from
 * the province and city picker result, which also stores the four region ids. The title's right
 * button calls submit, which sends only when every check in filt passes. On success the activity
 * returns MNewAddressResultCode to its caller and closes.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class MNewAddress extends TYBaseActivity {
    /****程序间通信码****/
    public static final int MNewAddressRequestCode = 600;

    /****程序间通信码****/
    public static final int MNewAddressResultCode = MNewAddressRequestCode + 1;


    @InitView(id = R.id.e_newaddress_name)
    protected MEditText name;
    @InitView(id = R.id.e_newaddress_phone)
    protected MEditText phone;
    @InitView(id = R.id.e_newaddress_postcode)
    protected MEditText postcode;
    @InitView(id = R.id.e_newaddress_province)
    protected MStripesButton province;
    @InitView(id = R.id.e_newaddress_city)
    protected MEditText city;
    @InitView(id = R.id.e_newaddress_county)
    protected MEditText county;
    @InitView(id = R.id.e_newaddress_street)
    protected MEditText street;
    @InitView(id = R.id.b_store_release_addressproduce)
    protected EditText addressproduce;

    /**
     * Marks a region id that is not yet chosen; filt refuses to submit while any of the four ids
     * still holds it.
     */
    protected final int INVAL_ID = -1;
    protected int proinceid = INVAL_ID;
    protected int cityid = INVAL_ID;
    protected int areaid = INVAL_ID;
    protected int streeid = INVAL_ID;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The anonymous BaseTitle subclass hooks the right-hand title button to submit.
        setMyTitle(new BaseTitle(this, "新地址", "保存") {
            @Override
            protected void clickOnRight() {
                submit();
            }
        });
        setContentView(R.layout.a_newaddress);
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        // City, county and street cannot be typed or cleared by hand, so their text always comes
        // from the picker along with a matching id.
        city.setEnabled(false);
        county.setEnabled(false);
        street.setEnabled(false);
        city.setRightClearEnable(false);
        county.setRightClearEnable(false);
        street.setRightClearEnable(false);
        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 800 is matched in onActivityResult.
                startActivityForResult(new Intent(MNewAddress.this, MProvinceCity.class), 800);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 800://省市选择器返回
                // Only result code 801 with data counts as a completed choice; any other result,
                // such as backing out of the picker, keeps the previous selection.
                if (resultCode == 801 && data != null) {
                    // The picker returns four MSectionEntry extras: their ids go to the fields
                    // checked by filt and their names to the visible fields.
                    MSectionEntry proinceEntry = (MSectionEntry) data.getSerializableExtra("ParamProince");
                    MSectionEntry cityEntry = (MSectionEntry) data.getSerializableExtra("ParamCity");
                    MSectionEntry areaEntry = (MSectionEntry) data.getSerializableExtra("ParamArea");
                    MSectionEntry streeEntry = (MSectionEntry) data.getSerializableExtra("ParamStree");
                    proinceid = proinceEntry.getId();
                    cityid = cityEntry.getId();
                    areaid = areaEntry.getId();
                    streeid = streeEntry.getId();
                    province.setCentertext(proinceEntry.getName());
                    city.setText(cityEntry.getName());
                    county.setText(areaEntry.getName());
                    street.setText(streeEntry.getName());
                    // The postcode comes from the street entry and overwrites anything typed
                    // earlier; the field is not disabled, so it can still be edited afterward.
                    postcode.setText(streeEntry.getPostcode());
                }
                break;
            default:
                break;
        }
    }

    protected void submit() {
        if (filt()) {
            Map<String, String> prams = new HashMap<>();
            // userId becomes an empty string when no user is logged in.
            prams.put("userId", MLoginManager.Oauth.getMUser() != null ? String.valueOf(MLoginManager.Oauth.getMUser().getUserId()) : "");
            prams.put("receiveName", name.getText());
            // Spaces are removed from the phone number as in filt, so the number sent is the one
            // that was checked.
            prams.put("mobilphone", phone.getText().replace(" ", ""));
            prams.put("provinceId", String.valueOf(proinceid));
            prams.put("cityId", String.valueOf(cityid));
            prams.put("areaId", String.valueOf(areaid));
            prams.put("streetId", String.valueOf(streeid));
            prams.put("addressDetail", addressproduce.getText().toString());
            prams.put("postcode", postcode.getText());
            // New addresses are always sent as non-default, as the string "false".
            prams.put("isDefault", String.valueOf(false));//设置是否是默认地址

            new HttpController(this).Send(new BaseComBusiness("正在新增地址,请稍后..."),
                    "v1.0/receiveAddress/save",
                    1,
                    prams,
                    null,
                    new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            if (responese.optBoolean("success")) {
                                Toast.makeText(MNewAddress.this, "新增地址成功", Toast.LENGTH_SHORT).show();
                                // The caller can test for this result code to learn that an
                                // address was saved; a server refusal or error leaves the result
                                // unset and keeps the form open.
                                setResult(MNewAddressResultCode);
                                finish();
                            } else
                                Toast.makeText(MNewAddress.this, "新增地址失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(MNewAddress.this, "新增地址失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    });


        }

    }

    protected boolean filt() {
        String mess = null;
        // The checks run in order and only the first failure is reported: name, then an
        // eleven-digit phone with spaces removed, then a full region choice, then the detail text.
        // The postcode is not checked.
        if (TextUtils.isEmpty(name.getText()))
            mess = "请填写收件人姓名";
        else if (!MRegex.validation("[\\d]{11}", phone.getText().replace(" ", "")))
            mess = "请填写收件人正确的电话号码";
        else if (proinceid == INVAL_ID || cityid == INVAL_ID
                || areaid == INVAL_ID || streeid == INVAL_ID) {
            mess = "请选择地址";
        } else if (TextUtils.isEmpty(addressproduce.getText().toString())) {
            mess = "请填写详细地址";
        }
        // mess stays null when every check passes, and TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(mess)) {
            Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
