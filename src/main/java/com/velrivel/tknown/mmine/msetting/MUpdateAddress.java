/*
 * Edit version of the address form inherited from MNewAddress. After the parent sets up its
 * listeners, the form is filled from an MShippinAddress passed in the Intent under changeAddress,
 * and that address's id is kept. submit validates with filt, then posts all the fields plus the id
 * to the update endpoint. On success it sets result code 601 and closes the screen.
 */
package com.velrivel.tknown.mmine.msetting;

import android.widget.Toast;

import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MShippinAddress;
import com.velrivel.tknown.http.HttpController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改收货地址
 */
public class MUpdateAddress extends MNewAddress {
    /**
     * Intent extra key under which callers pass the address to edit.
     */
    public static final String changeAddress = "changeAddress";
    /**
     * Stays -1 when no address was passed, in which case submit sends id "-1".
     */
    private int addressExistId = -1;

    @Override
    protected void InitListener() {
        // The parent setup runs first, and only then is the form overwritten with the existing
        // address.
        super.InitListener();
        MShippinAddress address = (MShippinAddress) getIntent().getSerializableExtra(changeAddress);
        //初始化地址填充默认地址(对于修改地址)
        if (address != null) {
            addressExistId = address.getId();
            name.setText(address.getReceiveName());
            phone.setText(address.getMobilphone());
            postcode.setText(address.getPostcode());
            addressproduce.setText(address.getAddressDetail());
            // The region ids go into the inherited fields that submit sends, while the text views
            // only display the region names.
            proinceid = address.getProvinceId();
            cityid = address.getCityId();
            areaid = address.getAreaId();
            streeid = address.getStreetId();
            province.setCentertext(address.getProvince());
            city.setText(address.getCity());
            county.setText(address.getArea());
            street.setText(address.getStreet());
        }
    }

    //修改地址
    @Override
    protected void submit() {
        if (!filt()) {
            return;
        }
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("id", String.valueOf(addressExistId));
        prams.put("receiveName", name.getText());
        // Spaces are stripped from the phone number, so "123 4567" is sent as "1234567".
        prams.put("mobilphone", phone.getText().replace(" ", ""));
        prams.put("provinceId", String.valueOf(proinceid));
        prams.put("cityId", String.valueOf(cityid));
        prams.put("areaId", String.valueOf(areaid));
        prams.put("streetId", String.valueOf(streeid));
        prams.put("addressDetail", addressproduce.getText().toString());
        prams.put("postcode", postcode.getText());
        new HttpController(this).Send(new BaseComBusiness("正在更新地址,请稍后..."), "v1.0/receiveAddress/update", 1, prams, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    Toast.makeText(MUpdateAddress.this, "更新地址成功", Toast.LENGTH_SHORT).show();
                    // Result code 601 tells the calling screen that the address was updated before
                    // this one closes.
                    setResult(601);
                    finish();
                } else {
                    Toast.makeText(MUpdateAddress.this, "更新地址失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MUpdateAddress.this, "更新地址失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
