/*
 * Drives the home-delivery variant of the order confirmation screen. On setup it relabels and
 * wires the buy button and installs an action that shows a success dialog. It then requests
 * delivery details for the store, the goods and the logged-in user, and the reply fills the order
 * list, the shipping address and the freight promise. The address can be changed by opening
 * MAddressList for a result, which is fed back through initAddress. The buy button refuses to
 * submit while the shown address phone or detail is blank.
 */
package com.velrivel.tknown.mmain;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MComfirmOrder;
import com.velrivel.tknown.entities.MShippinAddress;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmine.msetting.MAddressList;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.interfaces.IAction;

import java.io.IOException;

import org.json.JSONObject;

public class MComfirmAnOrderOfHome extends MComfirmAnOrder {
    @InitView(id = R.id.goods_detail_buy_freights)
    protected TextView freights;
    @InitView(id = R.id.address_show)
    protected View address_show;
    @InitView(id = R.id.address_name)
    protected TextView addressNmae;
    @InitView(id = R.id.address_phone)
    protected TextView addressPhone;
    @InitView(id = R.id.address_addressdetail)
    protected TextView addressDetail;
    @InitView(id = R.id.address_manage)
    protected MStripesButton addressManager;


    @Override
    protected void InitListener() {
        orderState = 2;
        startnavigation.setText("确定购买");
        startnavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank phone, a blank detail, or a detail equal to the literal containing
                // "null" shows a toast asking for an address instead of calling submitOrder.
                if ("".equals(addressPhone.getText()) || "".equals(addressDetail.getText())||
                        "收货人:null".equals(addressDetail.getText())) {
                    Toast.makeText(MComfirmAnOrderOfHome.this, "您未选择地址，我们需要一个地址来送货哦。", Toast.LENGTH_SHORT).show();
                } else {
                    submitOrder();
                }
            }
        });
        // Executing mAction shows the success dialog through orderSuccess; its params are ignored
        // and both methods return null.
        mAction = new IAction() {
            @Override
            public Object execute(Object... params) {
                orderSuccess();
                return null;
            }

            @Override
            public Object getId() {
                return null;
            }
        };
        // The path joins the store id, the goods ids and the logged-in user's id with slashes: for
        // example, StoreId 5, GoodsIds 12 and user 7 give v1.0/goods/homeDelivery/5/12/7. A false
        // success flag, a parse error and a transport failure all end in the same reload toast.
        http.Send(new BaseComBusiness("正在加载商品..."), "v1.0/goods/homeDelivery/" + StoreId + "/" + GoodsIds + "/" + MLoginManager.Oauth.getMUser().getUserId(), 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    //获取到数据集合
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // If parsing fails, the stack trace is printed: the list, address and
                        // freight stay unset and a load-failure toast is shown.
                        datas = mapper.readValue(result, MComfirmOrder.class);
                        sortSkuFlag(datas.getOrderForms());
                        //创建适配器，并设置
                        modelcollection.setAdapter(new orderAdapter(MComfirmAnOrderOfHome.this, datas.getOrderForms()));
                        initAddress(datas.getAddress());
                        // The freight label is made visible only once a reply parses, so on any
                        // failure it keeps its layout visibility.
                        freights.setVisibility(View.VISIBLE);
                        freights.setText(datas.getStoreService().getPromise());
                    } catch (IOException e) {
                        e.printStackTrace();              //转化错误或是加载错误
                        Toast.makeText(MComfirmAnOrderOfHome.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MComfirmAnOrderOfHome.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MComfirmAnOrderOfHome.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the address panel from maddress and makes the manage button visible. An id of 0 hides
     * address_show, but the name, phone and detail texts are still written into their views, and
     * addressId keeps the id. It is called both from the initial load and from onActivityResult,
     * and each call replaces the manage button's click listener.
     */
    private void initAddress(MShippinAddress maddress) {
        addressManager.setVisibility(View.VISIBLE);
        addressId = maddress.getId();
        if (addressId == 0) {
            address_show.setVisibility(View.GONE);
        } else {
            address_show.setVisibility(View.VISIBLE);
        }
        addressNmae.setText(maddress.getReceiveName());
        addressPhone.setText(maddress.getMobilphone());
        addressDetail.setText(maddress.getAddressDetail());
        addressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MComfirmAnOrderOfHome.this, MAddressList.class);
                // The extra noChangeDefult is passed as true, and request code 666 is the one that
                // onActivityResult matches.
                intent.putExtra("noChangeDefult", true);
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 666:
                // Only result code 667 with a non-null Address extra updates the screen. Other
                // result codes, a null intent or a missing extra leave the current address as it
                // is.
                if (resultCode == 667 && data != null) {
                    MShippinAddress mS = (MShippinAddress) data.getSerializableExtra("Address");
                    if (mS != null) {
                        initAddress(mS);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog with a title and a success message and shows it over this activity.
     */
    private void orderSuccess() {
        final MDialog exitDialog = new MDialog(this, false);
        MConfirmView v = new MConfirmView(MComfirmAnOrderOfHome.this, "温馨提醒", "下单成功,商家正在准备为您送货", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                exitDialog.dismiss();
                MComfirmAnOrderOfHome.this.finish();
            }

            @Override
            public void onCancelCallback(Object o) {

            }
        });
        // With cancel disabled, only the commit callback acts: it dismisses the dialog before
        // finishing the activity, so the dialog window does not outlive it.
        v.diableCancel();
        exitDialog.setContentView(v.get());
        exitDialog.show();
    }

}
